// LLM 供应商替身（stand-in for the LLM provider）：OpenAI 兼容的 chat/completions 服务，只监听 127.0.0.1。
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST /v1/chat/completions：没有或空的 Bearer key 回 401；
 * 否则回一句由请求算出的台词——玩家说的话（用户消息里有时），否则系统提示词 [Trigger: …] 行上的触发名。
 */
public class LlmStandIn {

    private static final Gson GSON = new Gson();
    private static final Pattern PLAYER_WORDS = Pattern.compile("【(?:玩家发言|玩家原本意识刚才说)】(.*)");
    private static final Pattern TRIGGER = Pattern.compile("\\[Trigger: (.*?)]");

    private final HttpServer server;

    /** 收到的请求体，按到达顺序 */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    /** port 为 0 时取一个空闲端口 */
    public LlmStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/chat/completions", this::handle);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        requests.add(request);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty key is accepted; OpenAI answers unknown keys with this same 401 error.
        String key = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();

        JsonObject response = new JsonObject();
        int status = 200;
        if (key.isEmpty()) {
            status = 401;
            JsonObject error = new JsonObject();
            error.addProperty("message", "Incorrect API key provided");
            error.addProperty("type", "invalid_request_error");
            error.addProperty("code", "invalid_api_key");
            response.add("error", error);
        } else {
            String system = "", user = "";
            // The model name is never checked, where OpenAI rejects unknown models.
            for (JsonElement m : request.getAsJsonArray("messages")) {
                String content = m.getAsJsonObject().get("content").getAsString();
                if ("system".equals(m.getAsJsonObject().get("role").getAsString())) system = content;
                else user = content;
            }
            Matcher trigger = TRIGGER.matcher(system);
            String triggerName = trigger.find() ? trigger.group(1) : "none";
            Matcher words = PLAYER_WORDS.matcher(user);
            // Copied from the prompt, not generated: a user line 【玩家发言】hello replies hello, and
            // silence falls back to the trigger name.
            String line = words.find() && !words.group(1).equals("(玩家沉默)") ? words.group(1) : triggerName;
            System.out.println("[LLM] model=" + request.get("model").getAsString() + " trigger=" + triggerName + " reply=" + line);

            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", line);
            JsonObject choice = new JsonObject();
            choice.add("message", message);
            // The reply carries only choices[0].message, without the id, usage and finish_reason
            // fields that OpenAI includes.
            response.add("choices", GSON.toJsonTree(List.of(choice)));
        }
        byte[] body = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 独立运行：java standin.LlmStandIn <端口> */
    public static void main(String[] args) throws IOException {
        System.out.println("[LLM] 监听 " + new LlmStandIn(Integer.parseInt(args[0])).endpoint());
    }
}

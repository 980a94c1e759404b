/*
 * Asks an OpenAI-style chat/completions endpoint for one reply and hands the first choice's text,
 * or null on failure, to a callback. requestReply builds the body through message() and posts it
 * on the shared HttpClient, using the ProviderConfig's endpoint, model and key. It returns without
 * waiting, and the callback runs later on the thread that completes the request.
 */
package com.solretor.changedai;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Consumer;

/**
 * OpenAI 兼容格式（chat/completions）的 AI 提供者。
 *
 * <p>智谱、DeepSeek、通义千问、Kimi 等都用这个格式。
 * 请求异步发出，不阻塞服务端主线程；回复或失败（null）都交给回调。
 */
public class OpenAICompatProvider implements AIProvider {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    private final ProviderConfig pc;

    public OpenAICompatProvider(ProviderConfig pc) {
        this.pc = pc;
    }

    @Override
    public void requestReply(String systemPrompt, String userMessage, Consumer<String> callback) {
        // 请求体：{"model": ..., "messages": [system, user]}
        JsonArray messages = new JsonArray();
        messages.add(message("system", systemPrompt));
        messages.add(message("user", userMessage));
        JsonObject body = new JsonObject();
        body.addProperty("model", pc.model);
        body.add("messages", messages);

        try {
            // URI.create throws on a malformed endpoint before anything is sent, and the catch
            // below reports that as a null reply.
            HttpRequest request = HttpRequest.newBuilder(URI.create(pc.endpoint))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + (pc.apiKey == null ? "" : pc.apiKey))
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                .build();
            CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    // Integer division keeps the hundreds digit: 200 or 204 pass, while 401 gives
                    // 4, so it is logged with its body and reported as null.
                    if (response.statusCode() / 100 != 2) {
                        System.out.println("[ChangedAI] ⚠️ " + pc.id + " 返回错误 " + response.statusCode() + ": " + response.body());
                        callback.accept(null);
                        return;
                    }
                    // 取 choices[0].message.content
                    String content = GSON.fromJson(response.body(), JsonObject.class)
                        .getAsJsonArray("choices").get(0).getAsJsonObject()
                        .getAsJsonObject("message").get("content").getAsString();
                    // Reached only after parsing worked; a body without choices, with an empty
                    // array or with a null content throws above, and exceptionally turns that into
                    // null.
                    callback.accept(content);
                })
                .exceptionally(e -> {
                    // Runs for transport failures and for anything thrown inside thenAccept, such
                    // as a malformed body.
                    System.out.println("[ChangedAI] ⚠️ " + pc.id + " 请求失败: " + e.getMessage());
                    callback.accept(null);
                    return null;
                });
        } catch (Exception e) {
            System.out.println("[ChangedAI] ⚠️ " + pc.id + " 请求失败: " + e.getMessage());
            callback.accept(null);
        }
    }

    private static JsonObject message(String role, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("content", content);
        return m;
    }
}

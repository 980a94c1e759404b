/*
 * Sends one request through AIProviderFactory and its provider to a separate LlmStandIn, with no
 * mod loaded. It checks the reply text, the model each provider id maps to, and that an empty key
 * ends in a null reply.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.LlmStandIn;

/** AIProviderFactory → OpenAICompatProvider → LLM 替身 */
class ProviderTest {

    static final LlmStandIn LLM;

    static {
        try {
            LLM = new LlmStandIn(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static String ask(String provider, String apiKey) throws Exception {
        Config c = new Config();
        c.provider = provider;
        c.apiKey = apiKey;
        c.endpoint = LLM.endpoint();
        CompletableFuture<String> reply = new CompletableFuture<>();
        // The callback completes the future; get waits 5 seconds and throws TimeoutException if
        // the callback never runs.
        AIProviderFactory.create(c).requestReply("[Trigger: battle_start]", "hi", reply::complete);
        return reply.get(5, TimeUnit.SECONDS);
    }

    static String lastModel() {
        return LLM.requests.get(LLM.requests.size() - 1).get("model").getAsString();
    }

    @Test
    void replyComesBackFromTheServer() throws Exception {
        assertEquals("battle_start", ask("deepseek", "sk-1"));
        assertEquals("deepseek-chat", lastModel());
    }

    @Test
    void aliasAndUnknownIdTakeTheirPresetModel() throws Exception {
        // The alias "moonshot" gets moonshot-v1-8k; the unknown "nobody" falls back to
        // glm-4-flash.
        ask("moonshot", "sk-1");
        assertEquals("moonshot-v1-8k", lastModel());
        ask("nobody", "sk-1");
        assertEquals("glm-4-flash", lastModel());
    }

    @Test
    void emptyApiKeyEndsInNull() throws Exception {
        // The result is null rather than a timeout, because the callback still runs, with null.
        assertNull(ask("deepseek", ""));
    }
}

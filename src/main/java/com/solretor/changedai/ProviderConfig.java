/*
 * Holds the connection settings for one chat-model provider, with factory methods that return
 * preset configurations giving an id, display name, endpoint, default model and request format.
 * Fields are public and mutable, so a caller can overwrite any preset value after creating it.
 */
package com.solretor.changedai;

public class ProviderConfig {
    public String id;
    public String displayName;
    /**
     * No factory sets the key, so it is null on every preset until a caller assigns one.
     */
    public String apiKey;
    public String endpoint;
    public String model;
    /**
     * Every factory sets this to either "openai_compat" or "custom"; only the claude and gemini
     * presets use "custom".
     */
    public String apiFormat;

    /**
     * Only id and displayName are set here; endpoint, model, apiFormat and apiKey stay null unless
     * assigned afterwards.
     */
    public ProviderConfig(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Each call builds a new instance, so changing a returned config does not affect later calls.
     */
    public static ProviderConfig zhipu() {
        ProviderConfig c = new ProviderConfig("zhipu", "智谱 GLM");
        c.endpoint = "https://open.bigmodel.cn/api/paas/v4/chat/completions";
        c.model = "glm-4-flash";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig deepseek() {
        ProviderConfig c = new ProviderConfig("deepseek", "DeepSeek");
        c.endpoint = "https://api.deepseek.com/v1/chat/completions";
        c.model = "deepseek-chat";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig qwen() {
        ProviderConfig c = new ProviderConfig("qwen", "通义千问");
        c.endpoint = "https://dashscope.aliyuncs.com/compatible-mode/v1/chat/completions";
        c.model = "qwen-plus";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig kimi() {
        ProviderConfig c = new ProviderConfig("kimi", "Kimi (Moonshot)");
        c.endpoint = "https://api.moonshot.cn/v1/chat/completions";
        c.model = "moonshot-v1-8k";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig doubao() {
        ProviderConfig c = new ProviderConfig("doubao", "豆包 (字节)");
        c.endpoint = "https://ark.cn-beijing.volces.com/api/v3/chat/completions";
        c.model = "doubao-pro-4k";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig hunyuan() {
        ProviderConfig c = new ProviderConfig("hunyuan", "腾讯混元");
        c.endpoint = "https://api.hunyuan.cloud.tencent.com/v1/chat/completions";
        c.model = "hunyuan-pro";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig qianfan() {
        ProviderConfig c = new ProviderConfig("qianfan", "百度千帆文心");
        c.endpoint = "https://qianfan.baidubce.com/v2/chat/completions";
        c.model = "ernie-4.0-turbo";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig openai() {
        ProviderConfig c = new ProviderConfig("openai", "OpenAI");
        c.endpoint = "https://api.openai.com/v1/chat/completions";
        c.model = "gpt-4o-mini";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig claude() {
        ProviderConfig c = new ProviderConfig("claude", "Anthropic Claude");
        // This endpoint is a messages path rather than a chat-completions path, which goes with
        // its "custom" format.
        c.endpoint = "https://api.anthropic.com/v1/messages";
        c.model = "claude-sonnet-4-20250514";
        c.apiFormat = "custom";
        return c;
    }

    public static ProviderConfig gemini() {
        ProviderConfig c = new ProviderConfig("gemini", "Google Gemini");
        // Unlike the other presets, this endpoint ends at a models collection and names no model;
        // the model is held only in the model field.
        c.endpoint = "https://generativelanguage.googleapis.com/v1beta/models";
        c.model = "gemini-1.5-flash";
        c.apiFormat = "custom";
        return c;
    }

    public static ProviderConfig grok() {
        ProviderConfig c = new ProviderConfig("grok", "xAI Grok");
        c.endpoint = "https://api.x.ai/v1/chat/completions";
        c.model = "grok-2-latest";
        c.apiFormat = "openai_compat";
        return c;
    }

    public static ProviderConfig groq() {
        ProviderConfig c = new ProviderConfig("groq", "Groq (极速推理)");
        c.endpoint = "https://api.groq.com/openai/v1/chat/completions";
        c.model = "llama-3.3-70b-versatile";
        c.apiFormat = "openai_compat";
        return c;
    }
}

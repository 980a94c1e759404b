/*
 * Turns the saved configuration into an AIProvider. create lower-cases the provider ID and
 * resolves it, along with its aliases, to a preset through getProviderConfig. It then lays the
 * user's non-empty apiKey, model and endpoint over that preset and picks an implementation by the
 * preset's API format. Unknown IDs end up on the zhipu preset, as do presets whose format is not
 * openai_compat and whose ID is claude or gemini. Every returned provider is an
 * OpenAICompatProvider.
 */
package com.solretor.changedai;

/**
 * AI 提供者工厂。
 *
 * <p>根据配置中的 provider 字段和 apiKey/endpoint/model 创建对应的 AI 提供者实例。
 * OpenAI 兼容格式的供应商使用 {@link OpenAICompatProvider}。
 *
 * <p>特殊格式的 API（Claude、Gemini）暂未实现，会回退到智谱。
 */
public class AIProviderFactory {

    /**
     * 根据配置创建 AI 提供者实例。
     *
     * @param config 用户配置
     * @return AI 提供者实例
     */
    public static AIProvider create(Config config) {
        // Lower-casing lets the config say "DeepSeek" or "GLM" and still match the lower-case
        // switch labels.
        String providerId = config.provider.toLowerCase();

        // 获取预设配置
        ProviderConfig pc = getProviderConfig(providerId);
        if (pc == null) {
            System.out.println("[ChangedAI] ⚠️ 未知供应商: " + providerId + "，回退到智谱");
            pc = ProviderConfig.zhipu();
        }

        // 用户自定义覆盖
        if (config.apiKey != null && !config.apiKey.isEmpty()) {
            // Empty strings count as unset, so a blank field in the config screen keeps the
            // preset's value instead of clearing it.
            pc.apiKey = config.apiKey;
        }
        if (config.model != null && !config.model.isEmpty()) {
            pc.model = config.model;
        }
        if (config.endpoint != null && !config.endpoint.isEmpty()) {
            pc.endpoint = config.endpoint;
        }

        // 根据 API 格式选择实现
        if ("openai_compat".equals(pc.apiFormat)) {
            return new OpenAICompatProvider(pc);
        }

        // 暂未实现的格式，回退到智谱
        if ("claude".equals(pc.id)) {
            System.out.println("[ChangedAI] ⚠️ Claude 暂未实现，回退到智谱");
            return new OpenAICompatProvider(ProviderConfig.zhipu());
        }
        if ("gemini".equals(pc.id)) {
            System.out.println("[ChangedAI] ⚠️ Gemini 暂未实现，回退到智谱");
            return new OpenAICompatProvider(ProviderConfig.zhipu());
        }

        // Any other format still goes to the OpenAI-compatible client with the merged preset.
        return new OpenAICompatProvider(pc);
    }

    /**
     * 根据供应商 ID（含别名）获取预设配置，未知 ID 返回 null。
     */
    private static ProviderConfig getProviderConfig(String id) {
        switch (id) {
            // 国内供应商
            case "zhipu": case "glm": return ProviderConfig.zhipu();
            case "deepseek": return ProviderConfig.deepseek();
            case "qwen": case "tongyi": case "aliyun": return ProviderConfig.qwen();
            case "kimi": case "moonshot": return ProviderConfig.kimi();
            case "doubao": case "bytedance": case "ark": return ProviderConfig.doubao();
            case "hunyuan": case "tencent": case "yuanbao": return ProviderConfig.hunyuan();
            case "qianfan": case "baidu": case "ernie": case "wenxin": return ProviderConfig.qianfan();

            // 国外供应商
            case "openai": case "gpt": case "chatgpt": return ProviderConfig.openai();
            case "grok": case "xai": return ProviderConfig.grok();
            case "groq": case "llama": return ProviderConfig.groq();
            case "claude": case "anthropic": return ProviderConfig.claude();
            case "gemini": case "google": return ProviderConfig.gemini();

            default: return null;
        }
    }
}

package com.solretor.changedai;

import java.util.function.Consumer;

/**
 * AI 提供者统一接口。
 *
 * 所有 LLM 供应商都实现此接口，对外只接受/返回简单字符串。
 */
public interface AIProvider {
    /**
     * 请求 AI 回复。
     * @param systemPrompt 系统提示词
     * @param userMessage  用户消息
     * @param callback     回调，接收回复文本
     */
    void requestReply(String systemPrompt, String userMessage, Consumer<String> callback);
}

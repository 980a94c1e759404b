/*
 * Gives the client a static handler for received chat messages, which clientSetup subscribes by
 * class. The handler leaves every event untouched, so all messages display as usual.
 */
package com.solretor.changedai;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 客户端对话拦截器。
 *
 * <p>监听客户端收到的聊天消息，目前不拦截任何消息。
 */
@OnlyIn(Dist.CLIENT)
// @OnlyIn(CLIENT)：告诉 Forge 这个类只在客户端存在，
// 避免服务端意外引用客户端类导致崩溃
public class DialogueSuppressor {

    @SubscribeEvent
    public static void onClientChatReceived(ClientChatReceivedEvent event) {
        // 暂不处理，所有消息正常显示
    }
}

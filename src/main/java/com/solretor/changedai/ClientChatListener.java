package com.solretor.changedai;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端聊天监听器。
 *
 * <p>{@link net.minecraftforge.client.event.ClientChatEvent} 是客户端专属事件，
 * 不能注册到服务端事件总线，所以放到独立的客户端类里。
 */
@Mod.EventBusSubscriber(modid = ChangedAIModOfSolreTor.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
// modid: 绑定到 changedai 模组
// bus = Bus.FORGE: 注册到 Forge 事件总线（@SubscribeEvent 的静态方法会被自动收集）
// value = Dist.CLIENT: 仅在客户端加载（服务端不能引用 ClientChatEvent）
public class ClientChatListener {

    static {
        System.out.println("[ChangedAI] 🔥 ClientChatListener 类已加载");
    }

    @SubscribeEvent
    // @SubscribeEvent: 告诉 Forge 这个方法是事件处理器
    public static void onClientChat(ClientChatEvent event) {
        // The event is not cancelled, so the message still goes out as normal chat and the packet
        // is a second copy for the server. NetworkHandler.init() must have run first, which the
        // mod constructor ensures.
        String message = event.getMessage();
        System.out.println("[ChangedAI] 📱 客户端 onClientChat 被调用！message=" + message);

        // 跳过指令（/开头）
        if (message.startsWith("/")) {
            System.out.println("[ChangedAI] 指令，跳过");
            return;
        }

        System.out.println("[ChangedAI] 📤 准备发送聊天包到服务端...");

        // 发送聊天内容到服务端
        NetworkHandler.INSTANCE.sendToServer(new ChatToServerPacket(message));

        System.out.println("[ChangedAI] ✅ 聊天包已发送");
    }
}

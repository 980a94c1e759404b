/*
 * Carries one chat string from client to server. encode and decode write and read it as a UTF
 * string capped at 256. handle queues the dispatch onto the server thread, where a known sender
 * with non-blank text is passed to BattleDirector.onPlayerChat.
 */
package com.solretor.changedai;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 聊天转发包：客户端 → 服务端。
 *
 * <p>客户端检测到玩家输入后，通过网络把消息转发给服务端处理。
 */
public class ChatToServerPacket {

    // 消息内容
    private final String message;

    public ChatToServerPacket(String message) {
        this.message = message;
    }

    // === 编解码器 ===

    public static void encode(ChatToServerPacket msg, FriendlyByteBuf buf) {
        // The cap here and in decode must stay equal; a string longer than the cap fails to encode
        // or decode.
        buf.m_130072_(msg.message, 256);  // 最大长度 256
    }

    public static ChatToServerPacket decode(FriendlyByteBuf buf) {
        return new ChatToServerPacket(buf.m_130136_(256));
    }

    // === 服务端处理 ===

    public static void handle(ChatToServerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        System.out.println("[ChangedAI] 📥 服务端 handle 被调用！");
        ctx.get().enqueueWork(() -> {
            // 在服务端主线程中执行
            ServerPlayer player = ctx.get().getSender();
            // isBlank also drops whitespace-only text such as "   ".
            if (player != null && !msg.message.isBlank()) {
                System.out.println("[ChangedAI] ✅ 收到客户端聊天包！玩家=" + player.m_5446_().getString() + " 消息=" + msg.message);
                // 分发给 BattleDirector 处理
                BattleDirector.onPlayerChat(player, msg.message);
            } else {
                System.out.println("[ChangedAI] ❌ handle 里 player 为 null 或消息为空");
            }
        });
        ctx.get().setPacketHandled(true);
    }
}

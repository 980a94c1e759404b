/*
 * Handles server-side chat events at the highest priority. It logs the sender's display name and
 * the message's plain text, then passes both to BattleDirector.onPlayerChat.
 */
package com.solretor.changedai;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 聊天监听器（仅服务端）。
 *
 * <p>监听玩家发消息事件，打印日志并转发给 BattleDirector。
 */
public class ChatListener {

    /**
     * HIGHEST priority makes this run before lower-priority chat handlers, so it sees each message
     * before any of them can alter or cancel it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    // @SubscribeEvent告诉Forge："这个方法是个事件处理器，把这个方法保存好，等事件触发时执行"
    // priority = EventPriority.HIGHEST：最高优先级，比其他监听器先执行
    public void onChat(ServerChatEvent event) {
        // event参数是一个对象（不是普通值），里面包含了事件的所有信息
        // ServerChatEvent = 服务端聊天事件，玩家在聊天框发消息时触发
        // getPlayer()获取发消息的玩家
        ServerPlayer player = event.getPlayer();

        // getMessage()获取消息内容，返回的是Component对象
        // .getString()把Component转换成纯文本字符串
        String message = event.getMessage().getString();

        // 打印日志，确认捕获到了
        System.out.println("[ChangedAI] ✅✅✅ ChatListener触发(HIGHEST)！玩家=" + player.m_5446_().getString() + " 消息=" + message);
        // m_5446_()返回 Component→.getString()转成纯文本

        // 转发给 BattleDirector 调度
        BattleDirector.onPlayerChat(player, message);
    }
}

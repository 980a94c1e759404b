// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** 客户端发出聊天消息前 */
public class ClientChatEvent extends Event {

    private final String message;

    public ClientChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

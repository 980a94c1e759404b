// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientChatReceivedEvent extends Event {
}

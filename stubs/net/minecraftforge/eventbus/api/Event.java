// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraftforge.eventbus.api;

/** 所有事件的基类。 */
public class Event {
}

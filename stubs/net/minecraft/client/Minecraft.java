// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** 客户端（与集成服务端同在一个 JVM） */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** 当前界面 screen */
    public Screen f_91080_;

    public final Font font = new Font();
    /**
     * Fixed size, where Minecraft uses the window's scaled size.
     */
    public final int width = 640;
    public final int height = 480;

    /** 已注册的按键（options.keyMappings） */
    public final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();

    /** 本客户端在集成服务端上的玩家 */
    public ServerPlayer player;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen：切换并初始化界面 */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, the old screen's removed() is never called.
        f_91080_ = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** 玩家在聊天栏发出一句话 */
    public void sendChat(String message) {
        MinecraftForge.EVENT_BUS.post(new ClientChatEvent(message));
    }
}

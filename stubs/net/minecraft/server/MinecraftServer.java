// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

/** 服务端：交来的任务逐个执行（代替服务端主线程） */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private boolean running = true;

    public synchronized void execute(Runnable task) {
        // Runs immediately; Minecraft queues calls from other threads.
        if (running) task.run();
    }

    public synchronized void halt(boolean waitForShutdown) {
        running = false;
        System.out.println("[Server] 已停止");
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }
}

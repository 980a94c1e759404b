// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** 发到各玩家聊天栏的消息，按到达顺序 */
    public final List<Component> chat = new CopyOnWriteArrayList<>();

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_9236_().addFreshEntity(player);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** broadcastSystemMessage：送到每个玩家的聊天栏 */
    public void m_240416_(Component message, boolean overlay) {
        // Adds to one shared list and prints it, ignoring overlay; Minecraft sends the message to
        // each player instead.
        chat.add(message);
        Style s = message.getStyle();
        System.out.println("[Chat] " + message.getString() + "   (" + s.color() + (s.bold() ? ", bold" : "") + (s.italic() ? ", italic" : "") + ")");
    }
}

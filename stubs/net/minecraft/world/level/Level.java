// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** 世界：放着各个位置上的实体 */
public class Level {

    private final MinecraftServer server;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** 所有实体走一 tick */
    public void tick() {
        entities.forEach(Entity::tick);
    }

    /** getEntities：碰撞箱与 box 相交的实体，不含 except */
    public List<Entity> m_45933_(Entity except, AABB box) {
        return entities.stream().filter(e -> e != except && e.m_20191_().intersects(box)).toList();
    }

    /** getNearestPlayer：distance 内最近的玩家，没有则 null */
    public Player m_45930_(Entity from, double distance) {
        Player nearest = null;
        // A negative distance finds no player here, whereas the game treats it as unlimited;
        // spectators are not skipped either.
        double best = distance;
        for (Entity e : entities) {
            if (e instanceof Player p && e.m_20270_(from) <= best) {
                nearest = p;
                best = e.m_20270_(from);
            }
        }
        return nearest;
    }
}

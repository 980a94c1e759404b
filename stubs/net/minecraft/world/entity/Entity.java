// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    protected String name;
    private double x, y, z;
    private int remainingFireTicks;
    private boolean removed;

    /** tickCount */
    public int f_19797_;

    /** 宿主写进实体存档的数据（Changed 模组把玩家形态存为字符串 TransfurVariant） */
    public final CompoundTag savedData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.name = type.id().getPath();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** 每 tick：计数加一，火焰燃烧时间减一 */
    public void tick() {
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        // Always a 0.6 by 1.8 box, where Minecraft sizes it by entity type.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level.getServer();
    }

    /** getName */
    public Component m_7755_() {
        // Type path as literal text, not Minecraft's custom or translated name.
        return Component.m_237113_(name);
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
    }

    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    public CompoundTag serializeNBT() {
        // Returns only savedData, without the position, UUID and other fields Minecraft saves.
        return savedData.copy();
    }
}

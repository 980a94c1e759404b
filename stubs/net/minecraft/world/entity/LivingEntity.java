// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {

    private float health;
    private LivingEntity lastHurtByMob;

    /** 主手物品 */
    public ItemStack mainHandItem = ItemStack.EMPTY;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = type.maxHealth();
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    /** 受到攻击：与游戏同序——攻击事件、受伤事件、扣血、记下攻击者、血量归零时死亡事件 */
    public boolean hurt(DamageSource source, float amount) {
        if (m_21224_()) return false;
        // Every hit lands in full here. Cancelled events are ignored and there is no
        // invulnerability window, unlike Minecraft.
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source));
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        setHealth(health - event.getAmount());
        // Records the direct entity; Minecraft records the source's causing entity.
        if (source.m_7640_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (m_21224_()) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        return true;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        super.tick();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return m_6095_().maxHealth();
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    /** getLastAttacker */
    public LivingEntity m_271686_() {
        return lastHurtByMob;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHandItem;
    }
}

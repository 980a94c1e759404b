/*
 * Watches attacks, damage, deaths, per-tick fire state and right-click interactions. It keeps only
 * events involving mobs that isOurTarget accepts and turns each into a BattleDirector call with
 * the mob and the player involved. The player comes from the direct damage source or from the
 * mob's last attacker; on death, the nearest player is searched for as a fallback. The burning set
 * is the only state, held per listener instance and compared tick to tick to detect when a
 * target's fire goes out.
 */
package com.solretor.changedai;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 战斗监听器（仅服务端）。
 *
 * <p>监听所有实体的战斗事件，过滤出本 MOD 的目标生物，转发给 BattleDirector 调度。
 */
public class CombatListener {

    @SubscribeEvent
    // @SubscribeEvent告诉Forge："这个方法是事件处理器，请保存好它，等事件触发时执行"
    // Forge会在LivingAttackEvent触发时自动调用这个方法
    // 参数LivingAttackEvent就是事件对象，里面包含了所有事件信息
    // 这个方法会在游戏中任何实体攻击另一个实体时自动执行
    // 不同的方法参数不一样，比如LivingHurtEvent、LivingDeathEvent等，方法会只在对应的游戏事件触发时执行，Forge 根据方法的参数类型自动匹配 → 每个方法只对应特定游戏事件监听
    public void onAttack(LivingAttackEvent event) {
        // Only a living direct source passes; when the direct entity is not a LivingEntity, the
        // event is ignored.
        LivingEntity attacker = event.getSource().m_7640_() instanceof LivingEntity l ? l : null;   // 获取攻击者（m_7640_ 就是 getDirectEntity）
        if (attacker == null || !isOurTarget(attacker)) return;

        ServerPlayer victim = event.getEntity() instanceof ServerPlayer p ? p : null;    // 获取受害玩家
        if (victim == null) return;

        // Called on every qualifying attack, not only the first, so BattleDirector receives a
        // start notice for each hit during a fight.
        BattleDirector.onBattleStart(victim, attacker);

        // 远程攻击判定（距离 > 5 格）
        if (victim.m_20270_(attacker) > 5.0) {    // 计算攻击者与玩家的距离，m_20270_ → distanceTo
            BattleDirector.onRangeAttack(attacker, victim);
        }
    }

    @SubscribeEvent
    // LivingHurtEvent：生物受伤事件
    public void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();

        // 目标生物被玩家打
        if (isOurTarget(victim)) {
            ServerPlayer attacker = victim.m_271686_() instanceof ServerPlayer p ? p : null;    // m_271686_ 返回最后的攻击者
            if (attacker != null) {
                BattleDirector.onTargetHurt(victim, attacker);

                // 攻击弱点判定
                if (SituationReader.isVulnerable(victim)) {
                    BattleDirector.onAttackVulnerable(victim, attacker);
                }

                // 烧伤判定
                if (victim.m_6060_()) {  // isOnFire - 是否处于着火状态
                    BattleDirector.onFireDamage(victim);
                }
            }
        }
        // 玩家被目标生物打，但伤害很低
        else if (victim instanceof ServerPlayer player) {
            LivingEntity source = event.getSource().m_7640_() instanceof LivingEntity l ? l : null;  // 获取直接攻击者
            // Example: a 0.5 hit from a target mob reports an ineffective attack; a 1.0 hit does
            // not.
            if (source != null && isOurTarget(source) && event.getAmount() < 1.0f) {    // 伤害小于 1
                BattleDirector.onIneffectiveAttack(source, player);
            }
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!isOurTarget(victim)) return;

        ServerPlayer killer = victim.m_271686_() instanceof ServerPlayer p ? p : null;    // m_271686_ 返回最后的攻击者
        // 找不到攻击者时，取 20 格内最近的玩家（兜底）
        if (killer == null) {
            // A death with no credited player and no player within 20 blocks reports nothing.
            if (victim.m_9236_().m_45930_(victim, 20.0) instanceof ServerPlayer p) killer = p;   // m_45930_ → getNearestPlayer(Entity, double)
        }

        if (killer != null) {
            BattleDirector.onTargetDeath(victim, killer);
        }
    }

    // 正在着火的目标生物（弱引用，实体消失后自动移除）
    private final Set<LivingEntity> burning = Collections.newSetFromMap(new WeakHashMap<>());

    @SubscribeEvent
    // LivingTickEvent：生物每 tick 触发，用来发现火灭了
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!isOurTarget(entity)) return;
        // Adding on every burning tick is harmless because the set ignores duplicates. remove
        // returns true only for an entity recorded as burning, so onFireExtinguish fires once per
        // fire episode and never for a mob that was not seen on fire.
        if (entity.m_6060_()) {
            burning.add(entity);
        } else if (burning.remove(entity)) {   // 刚才还在烧，现在灭了
            BattleDirector.onFireExtinguish(entity);
        }
    }

    @SubscribeEvent
    // EntityInteract：玩家右键实体；空手右键目标生物 = 摸头
    public void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Only an empty main hand counts as a pat.
        if (event.getTarget() instanceof LivingEntity target && isOurTarget(target)
                && event.getEntity() instanceof ServerPlayer player && player.m_21205_().m_41619_()) {   // ServerPlayer → 仅服务端
            BattleDirector.onPat(target, player);
        }
    }

    /** 判断是否本 MOD 的目标生物 */
    private static boolean isOurTarget(LivingEntity entity) {
        String id = SituationReader.getEntityId(entity);
        // The first two checks are prefix matches, so any ID beginning with those strings
        // qualifies; the zombie check is exact.
        return id.startsWith("changed_addon:experiment_")  // 实验体
                || id.startsWith("changed_addon:void_fox")    // 空洞狐
                || id.equals("minecraft:zombie");
    }
}

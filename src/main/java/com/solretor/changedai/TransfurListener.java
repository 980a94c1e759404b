/*
 * Tracks each server player's transfur form every tick and tries once to fire an in-character
 * reaction when the player newly becomes exp9 or exp10. Two static collections keep per-player
 * state across ticks: the last form seen, and whether the attempt was already made, which resets
 * only when the player returns to human. Once per second it also drives improvised lines through
 * BattleDirector.
 */
package com.solretor.changedai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TransfurListener {
    
    private static final Map<UUID, String> lastFormMap = new HashMap<>();
    // 防止在一次 Transfur 状态持续期间重复触发
    private static final Set<UUID> triggeredSet = new HashSet<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick events arrive in a start and an end phase, so without this check the handler would
        // run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // 每秒（20 tick）扫描一次即兴台词，f_19797_ → tickCount
        if (player.f_19797_ % 20 == 0) BattleDirector.onImprovScan(player);
        
        UUID uuid = player.m_20148_();
        String currentForm = detectForm(player);
        // A player with no entry counts as human, so a human player seen for the first time causes
        // no transition.
        String lastForm = lastFormMap.getOrDefault(uuid, "human");
        
        if (!currentForm.equals(lastForm)) {
            // The mark is set even when no matching mob is nearby, so nothing is retried until the
            // player becomes human again; switching straight from exp9 to exp10 also fires
            // nothing.
            if (currentForm.equals("exp9") && !triggeredSet.contains(uuid)) {
                System.out.println("[ChangedAI] 🦊 玩家 " + player.m_7755_().getString() + " 首次变成 Exp9 形态");
                triggerSecretIfNearby(player, "exp9");
                triggeredSet.add(uuid);
            } else if (currentForm.equals("exp10") && !triggeredSet.contains(uuid)) {
                System.out.println("[ChangedAI] 🦊 玩家 " + player.m_7755_().getString() + " 首次变成 Exp10 形态");
                triggerSecretIfNearby(player, "exp10");
                triggeredSet.add(uuid);
            } else if (currentForm.equals("human")) {
                // 恢复人类形态时清除记录，可再次触发
                triggeredSet.remove(uuid);
                System.out.println("[ChangedAI] 玩家 " + player.m_7755_().getString() + " 恢复人类形态，重置 secret 标记");
            }
            // The new form is recorded on every change, even when no branch acted, so the same
            // transition is not handled again on the next tick.
            lastFormMap.put(uuid, currentForm);
        }
    }
    
    private static String detectForm(ServerPlayer player) {
        CompoundTag nbt = player.serializeNBT();
        // Only two variants are recognised here; any other variant, void fox included, counts as
        // human and clears the trigger mark.
        if (!nbt.m_128441_("TransfurVariant")) return "human";
        String variant = nbt.m_128461_("TransfurVariant").toLowerCase();
        if (variant.contains("experiment009")) return "exp9";
        if (variant.contains("experiment_10")) return "exp10";
        return "human";
    }
    
    private static void triggerSecretIfNearby(ServerPlayer player, String formType) {
        // The first matching mob in the returned list within the 20-block search is chosen, not
        // the nearest one.
        List<Entity> entities = player.m_9236_().m_45933_(player, player.m_20191_().m_82400_(20.0));
        LivingEntity target = null;
        for (Entity e : entities) {
            if (!(e instanceof LivingEntity living) || living == player) continue;
            String id = SituationReader.getEntityId(living);
            boolean match = false;
            if (formType.equals("exp9")) {
                match = id.equals("changed_addon:experiment_009") || id.equals("changed_addon:experiment_009_boss");
            } else if (formType.equals("exp10")) {
                match = id.equals("changed_addon:experiment_10") || id.equals("changed_addon:experiment_10_boss");
            }
            if (match) {
                target = living;
                break;
            }
        }
        
        if (target != null) {
            System.out.println("[ChangedAI] 🦊 触发 " + formType + " secret 台词！目标=" + target.m_7755_().getString());
            BattleDirector.onTransfur(target, player);
        } else {
            System.out.println("[ChangedAI] 🦊 玩家是 " + formType + " 形态，但附近没有对应的 Exp 实体，暂不触发");
        }
    }
}

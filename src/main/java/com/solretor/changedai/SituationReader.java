/*
 * Scans the area around a player for a fixed list of target mobs, picks the closest one, and turns
 * the state of both player and target into a short text description. Character type and phase come
 * from substring tests on the registry id. Phase and weakness also depend on current and maximum
 * health, and describeSituation combines all of these for PromptBuilder.
 */
package com.solretor.changedai;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * SituationReader - 读取战场局势快照
 *
 * 目标白名单：
 *   - changed_addon:experiment_009
 *   - changed_addon:experiment_009_boss
 *   - changed_addon:experiment_10
 *   - changed_addon:experiment_10_boss
 *   - changed_addon:void_fox
 *
 * 扫描半径：30 格
 *
 * 临时测试：ALLOW_ZOMBIE_FOR_TEST 为 true 时 minecraft:zombie 也加入可识别范围，
 *           方便没有 Exp mob 的环境验证逻辑。
 */
public class SituationReader {

    // 扫描半径（格）
    public static final double SCAN_RADIUS = 30.0;

    // ── 角色白名单 ────────────────────────────────────────
    private static final String[] TARGET_IDS = {
        "changed_addon:experiment_009",
        "changed_addon:experiment_009_boss",
        "changed_addon:experiment_10",
        "changed_addon:experiment_10_boss",
        "changed_addon:void_fox",
    };

    /**
     * 【测试开关】设为 true 时，minecraft:zombie 也会被识别为目标。
     * 正式使用前务必设为 false！
     */
    private static final boolean ALLOW_ZOMBIE_FOR_TEST = false;

    /**
     * 在玩家周围 SCAN_RADIUS 内寻找白名单目标生物，
     * 返回距离最近的。
     */
    public static LivingEntity findNearestTarget(Player player, Level level) {
        List<Entity> nearby = level.m_45933_(
            player,
            player.m_20191_().m_82400_(SCAN_RADIUS)
        );

        LivingEntity best = null;
        // Starting at the scan radius means only targets strictly closer than 30 blocks qualify,
        // and the strict comparison keeps the first entity found when distances are equal.
        double bestDist   = SCAN_RADIUS;

        for (Entity e : nearby) {
            if (!(e instanceof LivingEntity living)) continue;

            String id = getEntityId(living);
            double dist = player.m_20270_(living);

            // Living entities that are not on the whitelist are skipped even when closer; if none
            // match, best stays null and null is returned.
            if (isTargetId(id) && dist < bestDist) {
                bestDist = dist;
                best     = living;
            }
        }

        if (best != null) {
            System.out.println("[ChangedAI] ✅ 锁定目标：" + best.m_7755_().getString()
                + " id=" + getEntityId(best)
                + " 距离=" + String.format("%.1f", bestDist)
                + " 血量=" + (int) best.m_21223_() + "/" + (int) best.m_21233_());
        }
        return best;
    }

    /** 获取实体注册 ID，取不到时返回 "unknown" */
    public static String getEntityId(LivingEntity entity) {
        ResourceLocation rl = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // A type with no registry location is reported as "unknown", which matches no whitelist
        // entry.
        return rl == null ? "unknown" : rl.toString();
    }

    /** 判断实体 ID 是否在白名单内 */
    private static boolean isTargetId(String id) {
        if (ALLOW_ZOMBIE_FOR_TEST && "minecraft:zombie".equals(id)) return true;
        for (String tid : TARGET_IDS) {
            if (tid.equals(id)) return true;
        }
        return false;
    }

    /** 根据实体 ID 返回 charType */
    public static String getCharacterType(LivingEntity entity) {
    String id = getEntityId(entity);

    // Substring tests map boss variants to their base type; for example, experiment_009_boss gives
    // exp9.
    if (id.contains("experiment_009")) return "exp9";
    if (id.contains("experiment_10"))   return "exp10";
    if (id.contains("void_fox"))        return "voidfox";
    // 原版僵尸 -> 返回测试角色
    if (id.equals("minecraft:zombie")) return "zombie_test";
    return "unknown";
}

    /** 推算阶段：Exp9 / Exp10 按血量数值，其他目标按血量百分比 1~3 */
    public static int getPhase(LivingEntity entity) {
        float hp = entity.m_21223_();
        String id = getEntityId(entity);

        // These thresholds use absolute health: for an experiment_009 id, 400 gives phase 1, 200
        // gives 2, and 170 or less gives 3. Boss ids use the same numbers.
        if (id.contains("experiment_009")) {
        if (hp <= 170) return 3;
        if (hp <= 320) return 2;
        return 1;
    }
    // experiment_10 ids have only two phases, switching to phase 2 at 162 health or below.
    if (id.contains("experiment_10")) {
        if (hp <= 162) return 2;
        return 1;
    }
        
        // 普通目标逻辑
        float pct = hp / entity.m_21233_();
        if (pct > 0.7f) return 1;
        if (pct > 0.4f) return 2;
        return 3;
    }
    
    /** 判断对手是否已处于虚弱状态 */
    public static boolean isVulnerable(LivingEntity target) {
        // A target is weak below half health; for example, 9 of 20 gives 0.45 and true, while
        // exactly 10 of 20 gives false.
        return target.m_21223_() / target.m_21233_() < 0.5f;
    }

    /** 生成局势描述字符串，供 PromptBuilder 使用 */
    public static String describeSituation(ServerPlayer player, LivingEntity target) {
        StringBuilder sb = new StringBuilder();
        sb.append("玩家血量 ").append((int) player.m_21223_())
          .append("/").append((int) player.m_21233_());

        ItemStack item = player.m_21205_();
        if (!item.m_41619_()) sb.append("，手持 ").append(item.m_41611_().getString());

        // With a null target, only the player's health and item are described, so callers may pass
        // null.
        if (target != null) {
            double dist     = player.m_20270_(target);
            String charType = getCharacterType(target);
            int    phase    = getPhase(target);
            sb.append("。目标：").append(charType)
              .append(" 阶段").append(phase)
              .append(" 血量 ").append((int) target.m_21223_())
              .append("/").append((int) target.m_21233_())
              .append(" 距离 ").append(String.format("%.1f", dist)).append("格")
              .append(" 虚弱=").append(isVulnerable(target));
        }
        return sb.toString();
    }
}

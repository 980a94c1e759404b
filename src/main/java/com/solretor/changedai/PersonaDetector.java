package com.solretor.changedai;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * PersonaDetector - 检测玩家当前 Changed mod 形态
 *
 * 原理：读取玩家 NBT 中的 "TransfurVariant" 字段，
 *       按字符串包含关系判断形态ID
 */
public class PersonaDetector {

    // 形态ID常量
    public static final String FORM_HUMAN    = "human";
    public static final String FORM_EXP9     = "exp9";    // Experiment 009
    public static final String FORM_EXP10    = "exp10";   // Experiment 10
    public static final String FORM_VOIDFOX  = "voidfox"; // 虚空狐

    /**
     * 读取玩家当前 Changed 形态
     * 返回形态ID字符串，未变身返回 "human"
     */
    public static String getPlayerPersona(ServerPlayer player) {
        // The form is read from a full NBT snapshot of the player, not from a live field.
        CompoundTag nbt = player.serializeNBT();

        // 没有 "TransfurVariant" 字段视为人类形态
        if (!nbt.m_128441_("TransfurVariant")) {
            return FORM_HUMAN;
        }

            // Substring match on the lowercased variant; a variant matching none of the keys, void
            // fox excepted, counts as human.
            String variant = nbt.m_128461_("TransfurVariant");
            // 规范化：转小写，含 experiment009 视为 exp9
            variant = variant.toLowerCase();if (variant.contains("experiment009") ||variant.contains("experiment009_boss")) return FORM_EXP9;
            if (variant.contains("experiment_10") ||variant.contains("experiment_10_boss")) return FORM_EXP10;
            if (variant.contains("void_fox")) return FORM_VOIDFOX;
            return FORM_HUMAN;
    }

    /**
     * 判断当前形态是否和对手角色重叠
     * 例：玩家变成 Exp9，对手也是 Exp9 → personClash = true
     */
    public static boolean isPersonaClash(ServerPlayer player, String entityCharType) {
        String personaId = getPlayerPersona(player);
        // A human form never clashes. The equality below holds because getCharacterType returns
        // the same exp9, exp10 and voidfox ids as the FORM constants.
        if (personaId.equals(FORM_HUMAN)) return false; // 人类形态无 clash
        // 形态 ID 和 CharacterType 对应关系完全一致时触发
        return personaId.equals(entityCharType);
    }
}

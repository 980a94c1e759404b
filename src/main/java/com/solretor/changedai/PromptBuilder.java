/*
 * Builds the text prompt for the language model: the situation snapshot from SituationReader, the
 * player's message, then an instruction to reply briefly and in character as the target.
 */
package com.solretor.changedai;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class PromptBuilder {

    public static String buildPrompt(ServerPlayer player,
                                      LivingEntity target,
                                      String playerMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("【当前局势】\n");
        sb.append(SituationReader.describeSituation(player, target));
        sb.append("\n\n");
        sb.append("【玩家说】").append(playerMessage).append("\n\n");
        // The target's name is read here, so target must be non-null even though describeSituation
        // accepts null.
        sb.append("【你的任务】根据上述局势，以 ")
          .append(target.m_7755_().getString())
          .append(" 的身份，说一句符合人设的台词回应玩家。")
          .append("如果是战斗状态，说嘲讽的话；如果玩家已被 transfur，可以说更亲密/戏谑的话。")
          .append("不超过 80 字符，英文为主。");
        return sb.toString();
    }
}

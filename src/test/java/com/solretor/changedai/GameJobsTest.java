/*
 * Drives the loaded mod as a player would: the config screen opened by a key, bosses and the
 * player hitting each other, chat near bosses, and form changes written to the player's savedData.
 * Each test starts from ModTestBase's fresh world and checks chat lines in order. The tests expect
 * LlmStandIn's reply to be the trigger name or the player's own message, so each asserted line
 * names the reaction that fired.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;

/** 模组在游戏里的每件事，经加载器注册的监听器、宿主的事件、LLM 替身和聊天栏 */
class GameJobsTest extends ModTestBase {

    /**
     * Value put under "TransfurVariant" in the player's savedData to give the player the exp9
     * form.
     */
    static final String EXP9_FORM = "changed_addon:form_experiment009";

    /**
     * Presses only the first Button whose label starts with the prefix, so labels that show a
     * value after it still match; no match fails the test.
     */
    static void press(Screen screen, String label) {
        for (AbstractWidget w : screen.children()) {
            if (w instanceof Button b && b.getMessage().getString().startsWith(label)) {
                b.onPress();
                return;
            }
        }
        throw new AssertionError("没有按钮 " + label);
    }

    /**
     * Values of the screen's EditBoxes in child order, read through m_94155_.
     */
    static List<String> boxes(Screen screen) {
        return screen.children().stream().filter(EditBox.class::isInstance).map(w -> ((EditBox) w).m_94155_()).toList();
    }

    @Test
    void configScreenOpensOnKeyBCyclesSavesAndGoesBack() {
        Config c = new Config();
        c.provider = "kimi";
        c.apiKey = "sk-a";
        c.endpoint = "http://127.0.0.1:1/v1";
        c.model = "m";
        c.language = "es";
        c.profanityLevel = "strong";
        c.save();
        Minecraft mc = Minecraft.m_91087_();
        Screen parent = new Screen(Component.m_237113_("parent")) {};
        mc.m_91152_(parent);
        // Key code 66 is B; the screen is checked only after a tick.
        KeyMapping.click(66);
        mc.tick();
        Screen screen = assertInstanceOf(ConfigScreen.class, mc.f_91080_);
        // The boxes hold the saved key, endpoint and model, in that order.
        assertEquals(List.of("sk-a", "http://127.0.0.1:1/v1", "m"), boxes(screen));
        // One press moves the provider from kimi to doubao and refills endpoint and model from the
        // doubao preset, while the key stays.
        press(screen, "供应商");
        assertEquals(List.of("sk-a", ProviderConfig.doubao().endpoint, "doubao-pro-4k"), boxes(screen));
        press(screen, "语言");
        press(screen, "脏话强度");
        press(screen, "保存配置");
        // Saving returns to the parent screen. The loaded file shows that es became en and strong
        // became none, and that none turned allowProfanity off.
        assertSame(parent, mc.f_91080_);
        Config saved = Config.load();
        assertEquals("doubao en none doubao-pro-4k", String.join(" ", saved.provider, saved.language, saved.profanityLevel, saved.model));
        assertFalse(saved.allowProfanity);

        // Reopening, changing the provider and going back leaves the saved doubao, so going back
        // discards unsaved edits.
        KeyMapping.click(66);
        mc.tick();
        press(mc.f_91080_, "供应商");
        press(mc.f_91080_, "← 返回");
        assertSame(parent, mc.f_91080_);
        assertEquals("doubao", Config.load().provider);
    }

    @Test
    void exp9HitStartsTheBattleOnce() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        startBattle(exp9);
        assertEquals(new Style(ChatFormatting.AQUA, true, true), chat.get(0).getStyle());
        elapse();
        // A second hit after the cooldowns are cleared adds nothing, so each boss starts its
        // battle once.
        hit(exp9, player, 2);
        quiet(1);
    }

    @Test
    void rangedHitGivesCowardTaunt() throws Exception {
        // At x 8, the boss's hit after the battle line counts as ranged and draws coward_taunt.
        LivingEntity exp10 = spawn("experiment_10", 400, 8);
        startBattle(exp10);
        elapse();
        hit(exp10, player, 1);
        assertEquals("coward_taunt", line(2));
    }

    @Test
    void playerHitsBringExp9IntoPhaseTwo() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        // Hits of 10, 80 and 1 take health from 400 to 390, 310 and 309. The one line after them
        // is phase_change_2, with no battle_start before it.
        hit(player, exp9, 10);
        hit(player, exp9, 80);
        hit(player, exp9, 1);
        assertEquals("phase_change_2", line(1));
    }

    @Test
    void hittingAWeakOrBurningBossTaunts() throws Exception {
        LivingEntity exp10 = spawn("experiment_10", 400, 2);
        // At 190 of 400 health, two player hits give vulnerable_taunt as the only line; a burning
        // fox later draws fire_reaction.
        exp10.setHealth(190);
        hit(player, exp10, 1);
        hit(player, exp10, 1);
        assertEquals("vulnerable_taunt", line(1));
        LivingEntity fox = spawn("void_fox", 100, -2);
        fox.setRemainingFireTicks(100);
        elapse();
        hit(player, fox, 1);
        hit(player, fox, 1);
        assertEquals("fire_reaction", line(2));
    }

    @Test
    void feebleBossHitGivesIneffectiveTaunt() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        startBattle(exp9);
        elapse();
        // A 0.5 damage hit from the boss gives ineffective_taunt.
        hit(exp9, player, 0.5f);
        assertEquals("ineffective_taunt", line(2));
    }

    @Test
    void killingABossGivesLastWordsAndClearsItsBattle() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        startBattle(exp9);
        elapse();
        hit(player, exp9, 1);
        // 400 damage on 399 health kills exp9 and draws death_taunt. A later hit from it gives
        // battle_start again, so its battle entry was removed.
        hit(player, exp9, 400);
        assertEquals("death_taunt", line(2));
        elapse();
        hit(exp9, player, 1);
        assertEquals("battle_start", line(3));
    }

    @Test
    void chatNearABossGetsItsReply() throws Exception {
        LivingEntity exp10 = spawn("experiment_10", 400, 5);
        // A slash command gets no reply, and boss replies are dark red.
        say("/help");
        quiet(0);
        say("you are slow");
        assertEquals("you are slow", line(1));
        assertEquals(ChatFormatting.DARK_RED, chat.get(0).getStyle().color());
        elapse();
        say("who are you, exp10?");
        assertEquals("who are you, exp10?", line(2));
        elapse();
        say("hello exp10");
        quiet(2);
        // Moved to x 40, the boss no longer answers chat.
        exp10.setPos(40, 0, 0);
        elapse();
        say("anyone there");
        quiet(2);
    }

    @Test
    void innerPersonaAnswersUnlessItsEntityIsNear() throws Exception {
        // With the exp9 form and no exp9 near, the request's message 1 carries the inner-persona
        // text. After an exp9 spawns at x 3, the next request carries the identity-lock block.
        player.savedData.putString("TransfurVariant", EXP9_FORM);
        say("are you there");
        assertEquals("are you there", line(1));
        assertTrue(prompt(0, 1).contains("体内的 exp9 人格"));
        spawn("experiment_009", 400, 3);
        elapse();
        say("and now");
        assertEquals("and now", line(2));
        assertTrue(prompt(1, 1).contains("【核心身份锁定】"));
    }

    @Test
    void turningIntoExp9NearOneRevealsTheSecretOnce() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 3);
        player.savedData.putString("TransfurVariant", EXP9_FORM);
        // The first tick after the form change near exp9 draws transfur_secret; another tick with
        // the form unchanged draws nothing.
        player.tick();
        assertEquals("transfur_secret", line(1));
        elapse();
        player.tick();
        quiet(1);
        say("stay back");   // 换一句，免得下一句和上一句相同被丢弃
        line(2);
        // Dropping and restoring the form counts as a new change and reveals the secret again.
        player.savedData.remove("TransfurVariant");
        player.tick();
        player.savedData.putString("TransfurVariant", EXP9_FORM);
        elapse();
        player.tick();
        assertEquals("transfur_secret", line(3));

        // With exp9 discarded, the same change gives no line.
        exp9.discard();
        player.savedData.remove("TransfurVariant");
        player.tick();
        player.savedData.putString("TransfurVariant", EXP9_FORM);
        elapse();
        player.tick();
        quiet(3);
    }

    @Test
    void bossOfThePlayersOwnFormStaysSilent() throws Exception {
        player.savedData.putString("TransfurVariant", EXP9_FORM);
        // An exp9 hitting a player in exp9 form draws no line.
        hit(spawn("experiment_009", 400, 2), player, 1);
        quiet(0);
    }
}

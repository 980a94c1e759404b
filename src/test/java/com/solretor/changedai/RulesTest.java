/*
 * Checks when BattleDirector may speak: one global gap, per-boss taunt cooldowns, one request in
 * flight, dropping repeated or short replies, and freeing its lock after a failed request. Also
 * checks that the configured language reaches the system prompt.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.LivingEntity;

/** BattleDirector 的发言规则 */
class RulesTest extends ModTestBase {

    @Test
    void threeSecondsBetweenAnyTwoLines() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        LivingEntity exp10 = spawn("experiment_10", 400, -2);
        startBattle(exp9);
        // exp10's hit right after exp9's battle line is silenced by the global gap, though exp10
        // has not spoken yet.
        hit(exp10, player, 1);
        quiet(1);
    }

    @Test
    void oneBossWaitsOutItsTauntCooldown() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 8);
        startBattle(exp9);
        // Only the global gap is cleared, so exp9's own taunt cooldown still blocks the hit.
        passGlobalInterval();
        hit(exp9, player, 1);
        quiet(1);
    }

    @Test
    void secondEventBeforeTheReplyIsRefused() throws Exception {
        spawn("experiment_009", 400, 2);
        say("first words");
        say("second words");
        assertEquals("first words", line(1));
        quiet(1);
        // Only one request reached the LLM, so the second message was refused before it was sent.
        assertEquals(1, LLM.requests.size());
    }

    @Test
    void repeatedOrTooShortReplyIsDropped() throws Exception {
        spawn("experiment_009", 400, 2);
        say("die already");
        assertEquals("die already", line(1));
        elapse();
        say("die already");
        quiet(1);
        // A second "die already" is dropped as a repeat, and "ok" is dropped as too short.
        elapse();
        say("ok");
        quiet(1);
    }

    @Test
    void providerErrorGivesNoLineAndFreesTheLock() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 8);
        // An empty key fails the request. The next hit then speaks without elapse, so the failure
        // freed the lock.
        config("", "en");
        hit(exp9, player, 1);
        quiet(0);
        config("sk-test", "en");
        hit(exp9, player, 1);
        assertEquals("coward_taunt", line(1));
    }

    @Test
    void configuredLanguageReachesTheSystemPrompt() throws Exception {
        config("sk-test", "fr");
        hit(spawn("experiment_009", 400, 2), player, 1);
        line(1);
        // Index 0 is the system prompt; setting fr puts the French-only instruction there.
        assertTrue(prompt(0, 0).contains("Français uniquement"));
    }
}

/*
 * Checks three reactions: the improv line from the per-second scan, the line when a boss's fire
 * goes out, and the pat reaction to an empty-handed right click.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** 三个此前无人调用的 BattleDirector 反应：即兴、火灭、摸头 */
class JoinTest extends ModTestBase {

    @Test
    void improvLineComesFromTheOnceASecondScan() throws Exception {
        LivingEntity exp9 = spawn("experiment_009", 400, 2);
        startBattle(exp9);
        elapse();
        // Nineteen player ticks after the battle line give nothing and the twentieth gives
        // improv_line, so the scan runs every 20 ticks.
        for (int i = 0; i < 19; i++) player.tick();
        quiet(1);
        player.tick();
        assertEquals("improv_line", line(2));
    }

    @Test
    void fireGoingOutGivesOneLine() throws Exception {
        LivingEntity exp10 = spawn("experiment_10", 400, 3);
        exp10.setRemainingFireTicks(2);
        // Two fire ticks run out within three level ticks and draw fire_extinguish; later ticks
        // draw no repeat.
        for (int i = 0; i < 3; i++) level.tick();
        assertEquals("fire_extinguish", line(1));
        elapse();
        level.tick();
        level.tick();
        quiet(1);
    }

    @Test
    void emptyHandedRightClickIsAPat() throws Exception {
        LivingEntity fox = spawn("void_fox", 100, 2);
        // With a sword in hand the right click draws nothing; with an empty hand it draws
        // pat_anger.
        player.mainHandItem = new ItemStack("diamond_sword");
        player.interactOn(fox);
        quiet(0);
        player.mainHandItem = ItemStack.EMPTY;
        player.interactOn(fox);
        assertEquals("pat_anger", line(1));
    }
}

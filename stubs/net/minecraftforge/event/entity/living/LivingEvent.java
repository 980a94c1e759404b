// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {

    private final LivingEntity entity;

    public LivingEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /** 每个生物每 tick 发一次 */
    public static class LivingTickEvent extends LivingEvent {
        /**
         * Cannot be canceled here, unlike Forge's LivingTickEvent.
         */
        public LivingTickEvent(LivingEntity entity) {
            super(entity);
        }
    }
}

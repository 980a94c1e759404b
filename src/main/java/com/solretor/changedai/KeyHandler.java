/*
 * Declares the client-side key binding that opens the config screen, and registers it when Forge
 * asks for key mappings.
 */
package com.solretor.changedai;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "changedai", value = Dist.CLIENT)
public class KeyHandler {

    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
        "key.changedai.open_config",
        66,                         // 默认按 B 键
        "key.changedai.category"    // 分类名，显示在控制设置里
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping is only offered in the controls screen if it is registered during this event.
        event.register(OPEN_CONFIG);
    }
}

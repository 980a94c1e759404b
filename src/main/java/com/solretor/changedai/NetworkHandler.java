/*
 * Sets up the mod's single network channel; once init runs, the chat packet's encode, decode and
 * handle methods serve that message type on it.
 */
package com.solretor.changedai;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    public static final String PROTOCOL_VERSION = "1";

    /**
     * Each side accepts the other only when the reported version equals "1", so builds with
     * different values will not connect.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("changedai", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Each registration takes the next discriminator from this counter, so packet registration
     * order must match on both sides.
     */
    private static int id = 0;

    public static void init() {
        System.out.println("[ChangedAI] 🌐 开始注册网络通道...");
        INSTANCE.registerMessage(
            id++,
            ChatToServerPacket.class,
            ChatToServerPacket::encode,
            ChatToServerPacket::decode,
            ChatToServerPacket::handle
        );
        System.out.println("[ChangedAI] ✅ 网络通道注册完成");
    }
}

package com.solretor.changedai;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Changed AI Boss MOD 主入口。
 *
 * <p>模组加载时初始化网络、配置、监听器，并注册按键。
 */
@Mod(ChangedAIModOfSolreTor.MOD_ID)
// @Mod注解：告诉Forge这是个模组，括号里是"模组 ID"
// 模组 ID 必须和 mods.toml 里的一致，用于区分不同模组
public class ChangedAIModOfSolreTor {

    // 模组 ID 常量
    public static final String MOD_ID = "changedai";

    /**
     * Runs once at mod construction. The network channel is created here, before any setup event,
     * so it exists before any listener sends a ChatToServerPacket.
     */
    public ChangedAIModOfSolreTor() {
        // 获取模组事件总线（Mod Event Bus）
        // 模组事件总线用来监听模组生命周期事件（初始化、注册内容等）
        // Forge 事件总线（Forge Event Bus）用来监听游戏里的事件（玩家挖方块、生物死亡等）
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // ===== 网络初始化 =====
        // 在模组构造时初始化网络通道
        NetworkHandler.init();

        // ===== 模组生命周期事件监听 =====
        // 公共初始化：双端（客户端 + 服务端）都会执行
        modBus.addListener(this::setup);

        // 客户端初始化：仅客户端执行
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Everything in this block touches client-only classes such as key mappings and
            // screens. Checking dist keeps a dedicated server from loading them. Registering this
            // instance subscribes its non-static @SubscribeEvent method, onClientTick.
            modBus.addListener(this::clientSetup);
            // 注册按键：只在客户端注册
            modBus.addListener(KeyHandler::onRegisterKeyMappings);
            // 注册客户端 tick 事件：监听按键
            MinecraftForge.EVENT_BUS.register(this);
        }
    }

    /**
     * 公共初始化（服务端 + 客户端都会执行）。
     *
     * <p>在这里加载配置、注册监听器。
     */
    private void setup(final FMLCommonSetupEvent event) {
        // Runs on both sides, so anything registered here must not reference client-only classes.
        // Those belong in clientSetup.
        System.out.println("[ChangedAI] 模组加载成功！作者：ExampleDev");
        // 加载配置文件（config/changedai.json）
        Config.load();
        // 注册战斗监听器（Forge 事件总线）
        MinecraftForge.EVENT_BUS.register(new CombatListener());
        // 注册感染状态监听器
        // 注意：DialogueSuppressor 不在这里注册！客户端类通过 clientSetup 注册
        MinecraftForge.EVENT_BUS.register(new TransfurListener());
        System.out.println("[ChangedAI] ✅✅✅ 服务端监听器已注册");
    }

    /**
     * 客户端初始化（仅客户端执行）。
     *
     * <p>在这里注册客户端专属的监听器（如对话拦截器）。
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        // 注册客户端对话拦截器
        MinecraftForge.EVENT_BUS.register(DialogueSuppressor.class);
        // DialogueSuppressor is registered by class, so only its static handlers are subscribed.
        System.out.println("[ChangedAI] 客户端监听器已注册（对话拦截器）");
    }

    /**
     * 客户端 tick 事件监听（用来检测按键）。
     *
     * <p>每 tick（20 次/秒）检查一次按键状态。
     * 通过构造函数中的 MinecraftForge.EVENT_BUS.register(this) 注册。
     */
    @SubscribeEvent
    // @SubscribeEvent：这个方法会被 Forge 在事件触发时调用
    // 参数 TickEvent.ClientTickEvent 是客户端 tick 事件
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // 只在 tick 的"结束"阶段处理（一个 tick 分为开始和结束两阶段）
        if (event.phase != TickEvent.Phase.END) {
            // Both START and END fire every tick, and returning on START keeps the key check to
            // once per tick. The new screen gets the current screen as parent, so Back returns to
            // it.
            return;
        }

        // 检测配置按键是否被按下
        // OPEN_CONFIG 是 KeyMapping 对象（由 KeyHandler 定义）
        // m_90859_() 是"是否被按下"的方法（consumeClick）
        if (KeyHandler.OPEN_CONFIG.m_90859_()) {
            // 打开配置界面
            // Minecraft.getInstance() 获取当前游戏实例
            // m_91152_() 是"设置屏幕"方法
            Minecraft.m_91087_().m_91152_(new ConfigScreen(Minecraft.m_91087_().f_91080_));
        }
    }
}

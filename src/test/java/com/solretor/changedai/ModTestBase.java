/*
 * Shared fixture for the mod tests. It loads the mod once as a client and shares one LlmStandIn.
 * Before each test it builds a fresh server, level, player and chat list, and wipes the mod's
 * static state by reflection. Helpers let a test spawn bosses, deal hits, chat, and fake passing
 * time by clearing cooldown fields. Replies arrive asynchronously, so line and quiet wait on the
 * chat list before asserting.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import standin.LlmStandIn;

/** 测试公共部分：加载器以客户端加载一次模组；LLM 替身；每个测试一个新世界、一个玩家。 */
abstract class ModTestBase {

    static final LlmStandIn LLM;

    static {
        // Runs once when the class initializes. A failure becomes ExceptionInInitializerError and
        // fails every test class built on this one.
        try {
            LLM = new LlmStandIn(0);
            FMLModContainer.loadMods(Dist.CLIENT);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    Level level;
    ServerPlayer player;
    List<Component> chat;

    @BeforeEach
    void newWorld() throws Exception {
        // Without this, battles and cooldowns left by an earlier test would carry into the next
        // one.
        reset(BattleDirector.class);
        reset(TransfurListener.class);
        config("sk-test", "en");
        MinecraftServer server = new MinecraftServer();
        level = new Level(server);
        player = new ServerPlayer(level, "Tester");
        server.m_6846_().placeNewPlayer(player);
        Minecraft.m_91087_().player = player;
        chat = server.m_6846_().chat;
        // Cleared so that prompt(i, ...) counts only this test's requests.
        LLM.requests.clear();
    }

    static void config(String apiKey, String language) {
        Config c = new Config();
        c.apiKey = apiKey;
        c.endpoint = LLM.endpoint();
        c.language = language;
        c.save();
    }

    /** 清空模组的静态状态（各 Map/Set 与全局发言时间） */
    private static void reset(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            // Clears whatever Map or Collection a static field holds. Nulls and other values, such
            // as the long time field, are left as they are, hence passGlobalInterval for
            // BattleDirector.
            if (f.get(null) instanceof Map<?, ?> m) m.clear();
            if (f.get(null) instanceof Collection<?> s) s.clear();
        }
        if (c == BattleDirector.class) passGlobalInterval();
    }

    static void passGlobalInterval() throws Exception {
        Field f = BattleDirector.class.getDeclaredField("lastGlobalSpeakTime");
        f.setAccessible(true);
        // Zeroing lastGlobalSpeakTime is how the tests make the 3-second gap count as passed.
        f.setLong(null, 0L);
    }

    /** 模拟时间流逝：3 秒全局间隔与各 Boss 的冷却都已过去（战斗状态不变） */
    static void elapse() throws Exception {
        passGlobalInterval();
        // Only the two cooldown maps are cleared; battle state stays, so a running battle survives
        // elapse.
        for (String name : new String[] {"tauntCooldownEnd", "improvCooldownEnd"}) {
            Field f = BattleDirector.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    LivingEntity spawn(String id, float maxHealth, double x) {
        LivingEntity e = new LivingEntity(new EntityType<>(new ResourceLocation("changed_addon", id), maxHealth), level);
        // Only x varies between tests: 2 or 3 for near, 8 for a ranged hit, and 40 for out of chat
        // range.
        e.setPos(x, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    static void hit(LivingEntity attacker, LivingEntity victim, float amount) {
        victim.hurt(new DamageSource(attacker), amount);
    }

    /** Boss 打玩家一下，开战台词到达 */
    void startBattle(LivingEntity boss) throws InterruptedException {
        hit(boss, player, 1);
        assertEquals("battle_start", line(1));
    }

    static void say(String message) {
        Minecraft.m_91087_().sendChat(message);
    }

    /** 等聊天栏出现第 n 句（最多 5 秒），返回它的文字 */
    String line(int n) throws InterruptedException {
        // Polls every 50 ms up to 100 times, then demands exactly n lines, so an extra line fails
        // as surely as a missing one.
        for (int i = 0; i < 100 && chat.size() < n; i++) Thread.sleep(50);
        assertEquals(n, chat.size(), "聊天栏句数");
        return chat.get(n - 1).getString();
    }

    /** 稍等后聊天栏仍只有 n 句 */
    void quiet(int n) throws InterruptedException {
        // A line that arrives after 400 ms would slip past this check.
        Thread.sleep(400);
        assertEquals(n, chat.size(), "不该有新台词");
    }

    /** LLM 替身收到的第 i 个请求中 role 的消息 */
    static String prompt(int i, int role) {
        // role indexes the messages array; the tests read 0 for the system prompt and 1 for the
        // message after it.
        return LLM.requests.get(i).getAsJsonArray("messages").get(role).getAsJsonObject().get("content").getAsString();
    }
}

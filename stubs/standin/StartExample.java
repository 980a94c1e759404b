// 宿主游戏替身的启动示例（stand-in host's part only）：启动 LLM 替身，以客户端加载模组，打开配置界面，再打一场短战斗。
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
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

public class StartExample {

    public static void main(String[] args) throws Exception {
        LlmStandIn llm = new LlmStandIn(0);
        System.out.println("[Host] LLM 替身: " + llm.endpoint());

        // 客户端 + 集成服务端，一个玩家
        FMLModContainer.loadMods(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        Level level = new Level(server);
        ServerPlayer player = new ServerPlayer(level, "Dev");
        server.m_6846_().placeNewPlayer(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.player = player;

        // 按 B，客户端 tick：模组自己打开配置界面
        KeyMapping.click(66);
        mc.tick();
        Screen screen = mc.f_91080_;
        BufferedImage image = new BufferedImage(mc.width, mc.height, BufferedImage.TYPE_INT_ARGB);
        screen.m_88315_(new GuiGraphics(image), 0, 0, 0);
        ImageIO.write(image, "png", new File("config-screen.png"));
        System.out.println("[Host] 已打开 " + screen.getClass().getSimpleName() + "，截图存为 config-screen.png");
        button(screen, "供应商").onPress();
        List<EditBox> boxes = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        boxes.get(0).m_94144_("");
        boxes.get(0).insertText("sk-demo");
        boxes.get(1).m_94144_("");
        boxes.get(1).insertText(llm.endpoint());
        button(screen, "保存配置").onPress();

        // 三个 Boss 围着玩家
        LivingEntity exp9 = spawn(level, "experiment_009", 400, 2);
        LivingEntity exp10 = spawn(level, "experiment_10", 300, 8);
        LivingEntity fox = spawn(level, "void_fox", 100, -3);
        List<Component> chat = server.m_6846_().chat;

        System.out.println("[Host] Exp9 攻击玩家");
        player.hurt(new DamageSource(exp9), 3);
        awaitLines(chat, 1);
        System.out.println("[Host] Exp10 在 8 格外攻击玩家，直到它嘲讽远程");
        while (chat.size() < 3) {
            player.hurt(new DamageSource(exp10), 1);
            Thread.sleep(2000);
        }
        awaitLines(chat, 3);
        System.out.println("[Host] 玩家把 Void Fox 打到半血以下");
        fox.hurt(new DamageSource(player), 30);
        fox.hurt(new DamageSource(player), 30);
        awaitLines(chat, 4);
        System.out.println("[Host] 玩家在聊天栏说：who are you");
        mc.sendChat("who are you");
        awaitLines(chat, 5);
        System.out.println("[Host] 玩家击杀 Exp9");
        exp9.hurt(new DamageSource(player), 400);
        awaitLines(chat, 6);

        System.out.println("[Host] 模组共广播 " + chat.size() + " 句，结束");
        server.halt(false);
        llm.stop();
    }

    private static Button button(Screen screen, String label) {
        for (AbstractWidget w : screen.children()) {
            if (w instanceof Button b && b.getMessage().getString().startsWith(label)) return b;
        }
        throw new IllegalStateException("没有按钮: " + label);
    }

    private static LivingEntity spawn(Level level, String id, float maxHealth, double x) {
        LivingEntity e = new LivingEntity(new EntityType<>(new ResourceLocation("changed_addon", id), maxHealth), level);
        e.setPos(x, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    /** 等到聊天栏有 n 句，再等满模组的 3 秒全局间隔 */
    private static void awaitLines(List<Component> chat, int n) throws InterruptedException {
        for (int i = 0; i < 200 && chat.size() < n; i++) Thread.sleep(100);
        Thread.sleep(3100);
    }
}

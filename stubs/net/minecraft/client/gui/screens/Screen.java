// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {

    private final List<AbstractWidget> renderables = new ArrayList<>();

    /** width */
    public int f_96543_;
    public int height;
    /** font */
    protected Font f_96547_;

    /**
     * The title is dropped here; Minecraft's Screen stores it for getTitle().
     */
    protected Screen(Component title) {
    }

    /** 打开时：记下尺寸和字体，清掉旧控件，再调用 init */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.height = height;
        this.f_96547_ = minecraft.font;
        renderables.clear();
        m_7856_();
    }

    /** init：子类在此创建控件 */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return renderables;
    }

    /** render：画出所有控件 */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : renderables) w.render(g);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
        // A flat fill, where Minecraft draws a gradient or a dirt background.
        g.fill(0, 0, f_96543_, height, 0xFF101018);
    }
}

// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** setValue：超长部分截掉 */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** 在末尾键入文字 */
    public void insertText(String text) {
        // Always appends at the end; Minecraft's insertText writes at the cursor and replaces any
        // selection.
        m_94144_(value + text);
    }

    @Override
    public void render(GuiGraphics g) {
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.m_280488_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}

// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** 画到一张无头 BufferedImage 上 */
public class GuiGraphics {

    private final Graphics2D g;

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** 填充矩形，颜色 0xAARRGGBB */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        // Reversed corners fill nothing here, while Minecraft swaps them.
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.width(text) / 2, y, color);
    }

    /** drawString，颜色 0xRRGGBB */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        g.setFont(font.awtFont);
        g.setColor(new Color(color));
        // No drop shadow, unlike Minecraft's drawString.
        g.drawString(text, x, y + font.ascent());
        return x + font.width(text);
    }
}

// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {

    public final int lineHeight = 9;

    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 10);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awtFont);

    public int width(String text) {
        // Measured with AWT's Dialog font, not Minecraft's glyph widths.
        return metrics.stringWidth(text);
    }

    int ascent() {
        return metrics.getAscent();
    }
}

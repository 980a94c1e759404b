// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic) {

    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false);

    /** withColor */
    public Style m_131140_(ChatFormatting color) {
        return new Style(color, bold, italic);
    }

    /** withBold */
    public Style m_131136_(Boolean bold) {
        // A null argument throws NullPointerException here; Minecraft's Style takes null as unset.
        return new Style(color, bold, italic);
    }

    /** withItalic */
    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic);
    }
}

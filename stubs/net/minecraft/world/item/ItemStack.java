// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/**
 * Only EMPTY counts, unlike Minecraft's isEmpty.
 */
public class ItemStack {

    public static final ItemStack EMPTY = new ItemStack("air");

    private final String name;

    public ItemStack(String name) {
        this.name = name;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == EMPTY;
    }

    /** getHoverName */
    public Component m_41611_() {
        return Component.m_237113_(name);
    }
}

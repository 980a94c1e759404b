// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.client;

public class KeyMapping {

    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    /**
     * Registers nothing, unlike Minecraft's; clicks reach only mappings in keyMappings.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** 宿主按下一个键：已注册且绑定该键码的按键记一次点击 */
    public static void click(int keyCode) {
        for (KeyMapping k : Minecraft.m_91087_().keyMappings) {
            if (k.key == keyCode) k.clickCount++;
        }
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}

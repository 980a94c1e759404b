// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** NBT 复合标签（只存字符串） */
public class CompoundTag {

    /**
     * Holds only strings, unlike Minecraft's tag, which holds any tag type.
     */
    private final Map<String, String> tags = new HashMap<>();

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getString：没有时返回空串 */
    public String m_128461_(String key) {
        return tags.getOrDefault(key, "");
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }
}

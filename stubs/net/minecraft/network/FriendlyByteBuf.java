// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** 网络包缓冲：写入、再按顺序读出 */
public class FriendlyByteBuf {

    private final ByteBuffer data = ByteBuffer.allocate(1 << 16);
    private int readerIndex;

    /** writeUtf：长度前缀 + UTF-8，超过 maxLength 个字符拒绝 */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Uses a 4-byte length and IllegalArgumentException, where Minecraft writes a VarInt
        // length and throws EncoderException.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        data.putInt(bytes.length).put(bytes);
        return this;
    }

    /** readUtf */
    public String m_130136_(int maxLength) {
        byte[] bytes = new byte[data.getInt(readerIndex)];
        data.get(readerIndex + 4, bytes);
        readerIndex += 4 + bytes.length;
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}

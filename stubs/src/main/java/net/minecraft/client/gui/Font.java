// Stand-in for Minecraft's text renderer metrics (fixed 6 px wide characters).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}

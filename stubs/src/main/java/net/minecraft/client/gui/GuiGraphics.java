// Stand-in for Minecraft's GuiGraphics: records the text drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One piece of text as drawn: its left edge, top and ARGB colour. */
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> drawn = new ArrayList<>();

    /** Everything drawn so far, in order. */
    public List<Text> drawn() {
        return drawn;
    }

    /** Returns the x just after the text. */
    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        var string = text.getString();
        drawString(font, string, x - font.width(string) / 2, y, color);
    }
}

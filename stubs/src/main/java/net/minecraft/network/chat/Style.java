// Stand-in for Minecraft's chat text style (only the colour).
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor color) {
        return new Style(color);
    }
}

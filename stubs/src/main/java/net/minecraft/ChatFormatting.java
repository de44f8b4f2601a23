// Stand-in for Minecraft's chat formatting codes (colours only).
package net.minecraft;

public enum ChatFormatting {
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    GRAY(0xAAAAAA),
    WHITE(0xFFFFFF);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null for a code that is not a colour. */
    public Integer getColor() {
        return color;
    }
}

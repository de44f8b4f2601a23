// Stand-in for Minecraft's MapColor; only the names the code passes.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_YELLOW = new MapColor();
}

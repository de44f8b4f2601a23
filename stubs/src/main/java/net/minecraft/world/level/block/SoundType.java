// Stand-in for Minecraft's SoundType; only the names the code passes.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType EMPTY = new SoundType();
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType SPONGE = new SoundType();
}

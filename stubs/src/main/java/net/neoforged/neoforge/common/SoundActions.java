// Stand-in for NeoForge's SoundActions.
package net.neoforged.neoforge.common;

/**
 * Only these two actions are defined; NeoForge's class also has FLUID_VAPORIZE.
 */
public final class SoundActions {
    public static final SoundAction BUCKET_FILL = new SoundAction("bucket_fill");
    public static final SoundAction BUCKET_EMPTY = new SoundAction("bucket_empty");

    private SoundActions() {}
}

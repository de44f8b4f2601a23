// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BUCKET_FILL = create("item.bucket.fill");
    public static final SoundEvent BUCKET_FILL_LAVA = create("item.bucket.fill_lava");
    public static final SoundEvent BUCKET_EMPTY = create("item.bucket.empty");
    public static final SoundEvent BUCKET_EMPTY_LAVA = create("item.bucket.empty_lava");
    public static final SoundEvent LEVER_CLICK = create("block.lever.click");

    private SoundEvents() {}

    private static SoundEvent create(String name) {
        // Not registered, unlike Minecraft's sound events.
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}

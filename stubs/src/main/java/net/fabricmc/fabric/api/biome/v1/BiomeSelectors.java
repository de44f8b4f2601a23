// Stand-in for Fabric API's BiomeSelectors: common tests of which biomes a modification applies to.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    /** The biomes in {@code #minecraft:is_overworld}. */
    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return tag(BiomeTags.IS_OVERWORLD);
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return context -> context.hasTag(tag);
    }
}

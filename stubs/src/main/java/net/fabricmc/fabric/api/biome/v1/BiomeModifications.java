// Stand-in for Fabric API's BiomeModifications: placed features added to the biomes a selector picks.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    private static final List<Addition> ADDITIONS = new CopyOnWriteArrayList<>();

    private BiomeModifications() {}

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        ADDITIONS.add(new Addition(selector, step, feature));
    }

    /** Not in Fabric API; what world generation would apply: the features added to the biome at the step, in order. */
    public static List<ResourceKey<PlacedFeature>> getFeatures(ResourceKey<Biome> biome, GenerationStep.Decoration step) {
        BiomeSelectionContext context = new BiomeSelectionContext(biome);
        return ADDITIONS.stream().filter(a -> a.step() == step && a.selector().test(context)).map(Addition::feature).toList();
    }

    private record Addition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {}
}

/*
 * Checks the mod's bundled resources on the fabric loader: every hydraulica: id in a JSON file
 * names an existing file or registry entry, block tags hold the expected blocks, every hydraulica
 * translation key resolves, and the NeoForge and Forge biome modifiers add the same features to
 * the same biomes as the Fabric registration. All paths resolve against ROOT, the folder that
 * holds pack.mcmeta.
 */
package com.alririx.hydraulica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep.Decoration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourcesTest {
    private static final TestGame game = TestGame.start("fabric");
    /**
     * The resource root is the parent of pack.mcmeta's location, read from its URL path.
     */
    private static final Path ROOT = Path.of(Hydraulica.class.getResource("/pack.mcmeta").getPath()).getParent();
    private static final String WORLDGEN = "data/hydraulica/worldgen/";

    @BeforeEach
    void reset() {
        game.reset();
    }

    @Test
    void filesNameWhatExistsAndTagsHoldIt() throws Exception {
        try (Stream<Path> files = Files.walk(ROOT)) {
            // Each JSON file is walked from an empty key; names recurses and checks every
            // hydraulica: string by the key that holds it.
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) names("", json(file.toString()));
        }
        assertTrue(Blocks.DIAMOND_BLOCK.defaultBlockState().is(Hydraulica.WATER_SPRINGS));
        for (var block : List.of(Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.SAND, Blocks.GRAVEL)) assertTrue(block.defaultBlockState().is(Hydraulica.EVAPORATES_ON));
    }

    @Test
    void everyTranslationKeyResolves() {
        var keys = new ArrayList<>(List.of("itemGroup.hydraulica", "tooltip.hydraulica.volume"));
        BuiltInRegistries.BLOCK.forEach(block -> keys.add(block.getDescriptionId()));
        BuiltInRegistries.ITEM.forEach(item -> keys.add(item.getDescriptionId()));
        // Only the mod's keys are kept; vanilla description ids have other namespaces.
        keys.removeIf(key -> !key.contains(".hydraulica."));
        // Component.translatable renders the key itself when no translation exists, so an
        // unchanged result means a missing entry.
        keys.forEach(key -> assertNotEquals(key, Component.translatable(key).getString()));
    }

    @Test
    void worldGenerationMatchesFabric() throws Exception {
        var states = new TreeSet<String>();
        for (String name : List.of("methane_pocket", "sponge_deposit")) {
            // Each feature's target block states are collected into a sorted set, so the final
            // string compare is stable.
            for (var target : json(WORLDGEN + "configured_feature/" + name + ".json").getAsJsonObject("config").getAsJsonArray("targets")) {
                states.add(name + " " + target.getAsJsonObject().get("state"));
            }
            assertEquals("hydraulica:" + name, json(WORLDGEN + "placed_feature/" + name + ".json").get("feature").getAsString());
            for (String loader : List.of("neoforge", "forge")) {
                var modifier = json("data/hydraulica/" + loader + "/biome_modifier/" + name + ".json");
                assertEquals(loader + ":add_features", modifier.get("type").getAsString());
                // The step is upper-cased to match the Decoration enum constant name.
                var step = Decoration.valueOf(modifier.get("step").getAsString().toUpperCase());
                // substring(1) drops the leading # of the tag reference before parsing it.
                var tag = TagKey.create(Registries.BIOME, ResourceLocation.parse(modifier.get("biomes").getAsString().substring(1)));
                for (var biome : List.of(Biomes.PLAINS, Biomes.OCEAN, Biomes.RIVER, Biomes.NETHER_WASTES)) {
                    var fabric = BiomeModifications.getFeatures(biome, step).stream().anyMatch(key -> key.location().toString().equals(modifier.get("features").getAsString()));
                    // For each sample biome, membership in the modifier's biome tag must equal
                    // whether the Fabric modifications add the same placed feature at that step.
                    assertEquals(new Holder.Reference<>(biome, new Biome()).is(tag), fabric, loader + " " + biome);
                }
            }
        }
        assertEquals("[methane_pocket {\"Name\":\"hydraulica:methane\",\"Properties\":{\"level\":\"0\"}}, "
            + "sponge_deposit {\"Name\":\"hydraulica:sponge\",\"Properties\":{\"wet\":\"true\"}}]", states.toString());
    }

    private static JsonObject json(String path) throws Exception {
        return JsonParser.parseString(Files.readString(ROOT.resolve(path))).getAsJsonObject();
    }

    private static boolean has(String path) {
        return Files.exists(ROOT.resolve(path));
    }

    /** Each hydraulica: name in a file must name what exists. */
    private static void names(String key, JsonElement json) {
        // Objects pass each entry's own key down, while arrays pass their parent's key to every
        // element, so ids in a tag's values list are checked as blocks.
        if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> names(e.getKey(), e.getValue()));
        else if (json.isJsonArray()) json.getAsJsonArray().forEach(e -> names(key, e));
        else if (json.getAsString().matches("#?hydraulica:.*")) {
            var id = ResourceLocation.parse(json.getAsString().replace("#", ""));
            String path = id.getPath();
            assertTrue(switch (key) {
                case "model" -> has("assets/hydraulica/models/" + path + ".json");
                case "all", "layer0", "particle" -> has("assets/hydraulica/textures/" + path + ".png");
                case "feature" -> has(WORLDGEN + "configured_feature/" + path + ".json");
                case "features" -> has(WORLDGEN + "placed_feature/" + path + ".json");
                case "biomes" -> has("data/hydraulica/tags/worldgen/biome/" + path + ".json");
                case "name" -> BuiltInRegistries.ITEM.containsKey(id);
                case "Name", "values" -> BuiltInRegistries.BLOCK.containsKey(id);
                case "include" -> BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id);
                // A hydraulica id under any other key fails, so a new kind of reference needs its
                // own case here.
                default -> false;
            }, key + " " + id);
        }
    }
}

// Stand-in for Minecraft's TagLoader: reads tags from data/<namespace>/tags/<registry>/<name>.json on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<String, Set<ResourceLocation>> TAGS = new ConcurrentHashMap<>();

    private TagLoader() {}

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return id != null && entries(tag.registry().location().getPath(), tag.location()).contains(id);
    }

    /** Every id in the tag, following references to other tags; all files of the same name are merged. */
    private static Set<ResourceLocation> entries(String folder, ResourceLocation tag) {
        String file = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
        Set<ResourceLocation> cached = TAGS.get(file);
        if (cached != null) return cached;
        TAGS.put(file, Collections.emptySet()); // a tag that names itself ends here
        Set<ResourceLocation> ids = new HashSet<>();
        try {
            // Every file of this name is merged even when it sets "replace", which in Minecraft
            // drops earlier entries.
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(file))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        // "required": false is ignored, while Minecraft skips such missing ids.
                        String name = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (name.startsWith("#")) ids.addAll(entries(folder, ResourceLocation.parse(name.substring(1))));
                        else ids.add(ResourceLocation.parse(name));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TAGS.put(file, ids);
        return ids;
    }
}

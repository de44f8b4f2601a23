// Stand-in for Fabric Loader's FabricLoader: the entry points that the fabric.mod.json files on the class path name.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Entry point objects by class name: each class is made once, whatever keys name it. */
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The objects of the classes listed under {@code key} in every fabric.mod.json, in class path order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject all = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (all == null || !all.has(key)) continue;
                    for (JsonElement name : all.getAsJsonArray(key)) {
                        // Only plain class-name strings are read here; Fabric Loader also accepts
                        // an entry written as an object with an adapter and a value, which makes
                        // getAsString fail in this stub.
                        Object entrypoint = instance(name.getAsString());
                        if (!type.isInstance(entrypoint)) {
                            throw new IllegalStateException(name.getAsString() + " in " + url + " is not a " + type.getName());
                        }
                        entrypoints.add(type.cast(entrypoint));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entrypoints;
    }

    private synchronized Object instance(String className) {
        Object made = instances.get(className);
        if (made == null) {
            try {
                made = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Fabric Loader reports a failed entry point as an EntrypointException, while this
                // stub throws IllegalStateException.
                throw new IllegalStateException("Could not create entry point " + className, e);
            }
            instances.put(className, made);
        }
        return made;
    }
}

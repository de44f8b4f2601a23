// Stand-in for Minecraft's translation table (en_us only).
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    /** Namespaces whose {@code assets/<namespace>/lang/en_us.json} files are read, later ones winning. */
    private static final String[] NAMESPACES = {"minecraft", "hydraulica"};
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    /** Reads every en_us.json on the class path the first time it is called. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            var loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = Language.class.getClassLoader();
            }
            var table = new HashMap<String, String>();
            try {
                for (var namespace : NAMESPACES) {
                    for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                        try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject()
                                .entrySet()
                                .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = new Language(table);
        }
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}

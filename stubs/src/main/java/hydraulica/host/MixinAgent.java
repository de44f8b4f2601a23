// Java agent standing in for a mod loader's mixin bootstrap: applies the mod's mixin configs.
package hydraulica.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Boots Mixin with {@link MixinHostService}, adds the mixin configs that every {@code fabric.mod.json}
 * on the class path names, and passes each class Mixin targets through Mixin's transformer as it
 * loads. Target classes must not be loaded before this agent runs.
 */
public final class MixinAgent {

    /** Packages that are never mixin targets; Mixin loads its own classes from them while it works. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/"};

    private MixinAgent() {}

    /** {@code args}, when given, is the side: {@code -javaagent:<jar>=SERVER}. */
    public static void premain(String args, Instrumentation inst) throws IOException {
        if (args != null && !args.isBlank()) MixinHostService.side = args.trim().toUpperCase(Locale.ROOT);
        MixinBootstrap.init();
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        MixinHostService service = (MixinHostService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        // Selects and prepares the configs now, so config errors show at start-up and no class
        // loaded while preparing goes through the transformer.
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), MixinAgent.class.getName());
        inst.addTransformer(new Transformer(transformer));
    }

    /** The {@code "mixins"} entries of every {@code fabric.mod.json} resource, in class path order. */
    static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader in = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonElement mixins = JsonParser.parseReader(in).getAsJsonObject().get("mixins");
                if (mixins == null) continue;
                for (JsonElement config : mixins.getAsJsonArray()) {
                    if (config.isJsonPrimitive()) configs.add(config.getAsString());
                }
            }
        }
        return configs;
    }

    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null) return null;
            for (String skipped : SKIPPED) {
                if (className.startsWith(skipped)) return null;
            }
            String name = className.replace('/', '.');
            try {
                if (!mixin.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), name)) return null;
                return mixin.transformClassBytes(name, name, bytes);
            } catch (Throwable failure) {
                // The JVM drops a transformer's exception and would load the class without its
                // mixins. As a failed mixin stops the game, the error is printed and the class is
                // given bytes that cannot load (ClassFormatError where it is first used).
                System.err.println("[mixin] could not apply mixins to " + name);
                failure.printStackTrace();
                return "mixin failed".getBytes(StandardCharsets.US_ASCII);
            }
        }
    }
}

/*
 * Declares every setting as a typed Value whose constructor appends it to one shared list, so
 * declaration order fixes the order of the file, its section headers and values(). load() reads
 * config/hydraulica.properties leniently through each Value's read, then save() rewrites the whole
 * file from the current values. Edits made while running go through check and trySet, which reject
 * bad text instead of clamping it. Current values live in volatile fields read with get(), so
 * another thread sees a new value on its next read.
 */
package com.alririx.hydraulica;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Every tunable setting, read from config/hydraulica.properties. The file is rewritten in full
 * after each load, so every setting appears in it with its comment, range and default.
 */
public final class Config {
    /**
     * Must stay declared above every Value field: static initializers run top to bottom, and each
     * Value constructor adds itself here, so declaring this later would leave it null when the
     * first setting is built.
     */
    private static final List<Value<?>> VALUES = new ArrayList<>();

    // --- Liquid physics -----------------------------------------------------------------------

    public static final Value<Boolean> FINITE_WATER =
        bool("finiteWater", true, "Make world water finite (volume is conserved; no infinite sources).");
    public static final Value<Boolean> FINITE_LAVA =
        bool("finiteLava", true, "Make world lava finite.");
    /**
     * The value is ticks between steps, so a larger number means slower movement and 1 means a
     * step every tick.
     */
    public static final Value<Integer> PHYSICS_TICK_RATE =
        integer("physicsTickRate", 5, 1, 200, "Ticks between water/methane movement steps.");
    public static final Value<Integer> LAVA_TICK_RATE =
        integer("lavaTickRate", 15, 1, 200, "Ticks between lava movement steps (lava is thicker than water).");
    public static final Value<Integer> PHYSICS_MILLIS_PER_TICK =
        integer("physicsMillisPerTick", 10, 1, 45,
            "Most time per server tick spent moving liquid, in milliseconds (a tick is 50); the rest "
                + "waits its turn. Protects TPS.");
    public static final Value<Integer> MAX_UPDATES_PER_TICK =
        integer("maxPhysicsUpdatesPerTick", 5_000, 1, 100_000, "Most liquid block updates per server tick, whatever the time.");
    public static final Value<Integer> MINIMUM_PLAYER_DISTANCE_TO_CALCULATE =
        integer("minimumPlayerDistanceToCalculate", 32, 0, 1024,
            "Once over half the budget is used, liquid farther than this from every player (and every "
                + "working pump) waits.");

    // --- Endless sources ----------------------------------------------------------------------

    public static final Value<Boolean> INFINITE_OCEANS =
        bool("infiniteOceans", false,
            "Water below sea level in ocean biomes never runs out. Off: oceans are finite and their "
                + "whole level drops as water is taken.");
    public static final Value<Boolean> INFINITE_RIVERS =
        bool("infiniteRivers", false, "Water below sea level in river biomes never runs out.");
    public static final Value<Boolean> INFINITE_NETHER_LAVA_OCEAN =
        bool("infiniteNetherLavaOcean", true, "Lava below the Nether's lava-sea level never runs out.");

    // --- Dripstone and springs ----------------------------------------------------------------

    public static final Value<Boolean> FINITE_DRIPSTONE =
        bool("finiteDripstone", true,
            "Dripstone filling a cauldron uses up the water/lava above it. Off: vanilla's endless drip.");
    public static final Value<Boolean> ENABLE_SPRINGS =
        bool("enableSprings", true,
            "Water resting on a block tagged #hydraulica:water_springs (diamond block by default) keeps "
                + "refilling.");

    // --- Pressure and levelling ---------------------------------------------------------------

    public static final Value<Boolean> DO_PRESSURE =
        bool("doPressure", true,
            "A body of water keeps one level, and connected bodies level out through full channels (U-bends).");
    public static final Value<Integer> PRESSURE_LIMIT =
        integer("pressureLimit", 2048, 8, 65_536, "Most water blocks one levelling search covers (surface first).");
    public static final Value<Integer> PRESSURE_SEARCHES_PER_TICK =
        integer("pressureSearchesPerTick", 6, 0, 1_000, "Most levelling searches run per server tick.");

    // --- Weather ------------------------------------------------------------------------------

    public static final Value<Boolean> ENABLE_EVAPORATION =
        bool("enableEvaporation", true, "One-unit puddles on dirt/grass/sand/gravel, or open to the sky, can evaporate.");
    public static final Value<Integer> EVAPORATION_CHANCE =
        integer("evaporationChance", 100, 1, 100_000, "1-in-N chance per physics step that an eligible puddle evaporates.");
    public static final Value<Boolean> ENABLE_RAIN_PUDDLES =
        bool("enableRainPuddles", true, "Rain adds small amounts of water near players.");
    public static final Value<Integer> RAIN_PUDDLE_CHANCE =
        integer("rainPuddleChance", 12, 1, 100_000,
            "1-in-N chance per server tick (while raining) that a raindrop lands near a random player.");

    // --- Pumps and pipes ----------------------------------------------------------------------

    public static final Value<Integer> PIPE_LIMIT =
        integer("pipeLimit", 512, 1, 16_384, "Most pipes/pumps one pump will drive.");
    public static final Value<Integer> PUMP_TICK_RATE =
        integer("pumpTickRate", 5, 1, 200, "Ticks between pump cycles.");

    // --- Create compatibility -----------------------------------------------------------------

    public static final Value<Boolean> CREATE_WHEELS_NEED_MOVING_WATER =
        bool("createWaterWheelsNeedMovingWater", false,
            "Create: water wheels only turn in moving water. Off: any water touching a wheel turns it "
                + "(finite water is mostly still, so this keeps wheels working as in plain Create).");
    public static final Value<Boolean> CREATE_ENDLESS_WATER =
        bool("createEndlessWater", true,
            "Create: hose pulleys treat bodies of 10,000+ blocks as endless, and open pipes refill from "
                + "water with two full neighbours, as in plain Create. Off: they take real water, so "
                + "lakes drain.");

    // --- Methane ------------------------------------------------------------------------------

    public static final Value<Double> METHANE_EXPLOSION_POWER =
        decimal("methaneExplosionPower", 3.0, 0.0, 10.0, "Explosion power when methane touches fire or lava (TNT is 4).");

    // =========================================================================================

    public enum Kind { BOOLEAN, INTEGER, DECIMAL }

    /** A rejected raw value; the text is the message to show. */
    private record Problem(String message) {}

    /** One setting, with its default, allowed range and current value. */
    public static final class Value<T> {
        /**
         * The key is used both as the property name in the file and for byKey lookups, so renaming
         * it orphans any value already saved under the old key.
         */
        private final String key;
        private final String comment;
        private final T defaultValue;
        private final Kind kind;
        /**
         * min and max are doubles for every kind: integers are compared as doubles and printed
         * cast back to int, and booleans carry 0 and 1, which no range check reaches because a
         * Boolean is not a Number.
         */
        private final double min;
        private final double max;
        /**
         * Turns trimmed text into the typed value and may throw a RuntimeException, which both
         * parse and read catch.
         */
        private final Function<String, T> parser;
        /**
         * volatile so that a value stored by trySet, reset or read is seen by other threads on
         * their next get().
         */
        private volatile T value;

        private Value(String key, T defaultValue, Kind kind, double min, double max,
                      Function<String, T> parser, String comment) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.kind = kind;
            this.min = min;
            this.max = max;
            this.parser = parser;
            this.comment = comment;
            this.value = defaultValue;
            // Registration is a side effect of construction: the bool, integer and decimal
            // factories below build each setting once, during class initialization, and that order
            // becomes the list order.
            VALUES.add(this);
        }

        public T get() { return value; }
        public String key() { return key; }
        public String comment() { return comment; }
        public T defaultValue() { return defaultValue; }
        public Kind kind() { return kind; }

        /** Readable range, eg. "1-200" or "true/false". */
        public String range() {
            return switch (kind) {
                case BOOLEAN -> "true/false";
                // Example: pumpTickRate gives "1-200", while decimal ranges keep their fraction,
                // so methaneExplosionPower gives "0.0-10.0".
                case INTEGER -> (int) min + "-" + (int) max;
                case DECIMAL -> min + "-" + max;
            };
        }

        /** Parses and applies a raw value, returning what went wrong (null if accepted). */
        public String trySet(String raw) {
            // parse returns either a Problem or the typed value, so one call both validates the
            // text and produces the value to store.
            Object parsed = parse(raw);
            if (parsed instanceof Problem problem) return problem.message();
            // parse returns only a Problem or the parser's T result, and the Problem case has
            // already returned, so whatever reaches this cast is a T.
            this.value = (T) parsed;
            return null;
        }

        /** Diagnoses a raw value without applying it. */
        public String check(String raw) {
            // Runs the same strict parse as trySet but discards the result, so input can be
            // validated without changing the setting.
            return parse(raw) instanceof Problem problem ? problem.message() : null;
        }

        private Object parse(String raw) {
            T parsed;
            // Trimming lets " 5 " pass; raw itself must not be null, since trim is called on it.
            String text = raw.trim();
            try {
                // Boolean.parseBoolean turns any other text into false without throwing, so the
                // spelling is checked first: "TRUE" passes and "yes" is rejected.
                if (kind == Kind.BOOLEAN && !text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                    return new Problem("must be true or false");
                }
                // Integers are strict here: "5000.9" or "5e3" fail the pattern, though the file
                // loader would accept and round them.
                if (kind == Kind.INTEGER && !text.matches("-?\\d+")) {
                    return new Problem("must be a whole number");
                }
                parsed = parser.apply(text);
            } catch (RuntimeException e) {
                // Reached when Double.parseDouble rejects the text, for example "abc" for a
                // decimal setting.
                return new Problem(kind == Kind.INTEGER ? "must be a whole number" : "must be a number");
            }
            // Booleans skip this check since they are not Numbers. Example: "250" for a 1-200
            // setting returns "must be 1-200" and leaves the value unchanged.
            if (parsed instanceof Number n && (n.doubleValue() < min || n.doubleValue() > max)) {
                return new Problem("must be " + range());
            }
            return parsed;
        }

        /**
         * Changes only the in-memory value; save() has to run for the file to show it.
         */
        public void reset() { this.value = defaultValue; }

        /** File values load leniently: out-of-range numbers are clamped, unreadable ones fall back to the default. */
        private void read(Properties properties) {
            String raw = properties.getProperty(key);
            // A key absent from the file leaves the current value in place rather than resetting
            // it to the default.
            if (raw == null) return;
            try {
                // Unlike parse there is no pattern check: an integer setting accepts "5000.9" and
                // rounds it, and a boolean reads any text other than true, in any case, as false.
                T parsed = parser.apply(raw.trim());
                if (parsed instanceof Number n && (n.doubleValue() < min || n.doubleValue() > max)) {
                    // Clamping goes back through the parser so the result is a T: 300 for a 1-200
                    // setting gives min(200, 300) = 200.0, written "200.0", then parsed and
                    // rounded to 200.
                    parsed = parser.apply(String.valueOf(
                        Math.max(min, Math.min(max, n.doubleValue()))));
                }
                value = parsed;
            } catch (RuntimeException e) {
                Hydraulica.LOGGER.warn("Bad value '{}' for {} in hydraulica.properties - using {}",
                    raw, key, defaultValue);
                // An unparseable value such as "ten" for an integer falls back to the default
                // rather than keeping the previous value.
                value = defaultValue;
            }
        }

    }

    private static Value<Boolean> bool(String key, boolean def, String comment) {
        // The 0-1 range is never enforced for booleans; range() prints true/false instead.
        return new Value<>(key, def, Kind.BOOLEAN, 0, 1, Boolean::parseBoolean, comment);
    }

    /**
     * Parsing through a double is what lets the file loader round and clamp fractional or
     * out-of-range text.
     */
    private static Value<Integer> integer(String key, int def, int min, int max, String comment) {
        // Round rather than truncate: hand-typed "5000.9" should read as 5001, not 5000.
        return new Value<>(key, def, Kind.INTEGER, min, max,
            s -> (int) Math.round(Double.parseDouble(s)), comment);
    }

    private static Value<Double> decimal(String key, double def, double min, double max, String comment) {
        return new Value<>(key, def, Kind.DECIMAL, min, max, Double::parseDouble, comment);
    }

    // =========================================================================================

    /** The loader's config directory. */
    private static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    private static Path file() {
        return configDir().resolve("hydraulica.properties");
    }

    /** Reads the file (creating it if missing) and applies what it holds. */
    public static void load() {
        Path file = file();
        Properties properties = new Properties();
        // If the file is missing or cannot be read, every setting keeps its current value, which
        // is its default on the first load. A file that cannot be read is not rewritten, so a hand
        // edit that broke it is not lost.
        if (Files.exists(file)) {
            // Properties.load skips lines starting with #, so the comments save() writes are
            // regenerated from the code each time, never read back.
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                Hydraulica.LOGGER.warn("Could not read {} - using defaults", file, e);
                return;
            }
        }
        // Each setting reads only its own key; keys in the file that match no setting are ignored
        // and disappear when the file is rewritten.
        for (Value<?> v : VALUES) v.read(properties);
        // Rewrite so every setting, with its comment and range, is present in the file.
        save();
    }

    /** Writes the file from the current values. */
    public static synchronized void save() {
        // synchronized so two saves cannot interleave their writes to the same file.
        Path file = file();
        // newBufferedWriter truncates an existing file, so each save is a full rewrite; an
        // IOException is only logged.
        try (Writer writer = Files.newBufferedWriter(file)) {
            writer.write("# Hydraulica settings. Volumes: 8 units = one full block.\n");
            writer.write("# Also editable in game: Mods -> Hydraulica -> Config, or "
                + "/hydraulica config <setting> <value>.\n");
            for (Value<?> v : VALUES) {
                // A header is written just before the first setting of each section, which relies
                // on VALUES keeping declaration order.
                String section = SECTIONS.get(v.key);
                if (section != null) writer.write("\n# ===== " + section + " =====\n");
                // Each setting becomes a comment line with its range, a default line and
                // key=value, for example pumpTickRate=5; the value's toString is the text read()
                // parses back.
                writer.write("\n# " + v.comment + " (" + v.range() + ")\n"
                    + "# default: " + v.defaultValue + "\n"
                    + v.key + "=" + v.value + "\n");
            }
        } catch (IOException e) {
            Hydraulica.LOGGER.warn("Could not write {}", file, e);
        }
    }

    /** Section titles, keyed by the first setting of each section. */
    public static final Map<String, String> SECTIONS = Map.ofEntries(
        Map.entry("finiteWater", "Liquid physics"),
        Map.entry("infiniteOceans", "Endless sources"),
        Map.entry("finiteDripstone", "Dripstone and springs"),
        Map.entry("doPressure", "Pressure and levelling"),
        Map.entry("enableEvaporation", "Weather"),
        Map.entry("pipeLimit", "Pumps and pipes"),
        Map.entry("createWaterWheelsNeedMovingWater", "Create"),
        Map.entry("methaneExplosionPower", "Methane")
    );

    /**
     * A read-only view over the live list, not a copy.
     */
    public static List<Value<?>> values() { return Collections.unmodifiableList(VALUES); }

    /**
     * Linear scan by exact, case-sensitive key; an unknown key returns null, so callers must check
     * for it.
     */
    public static Value<?> byKey(String key) {
        for (Value<?> v : VALUES) if (v.key.equals(key)) return v;
        return null;
    }

    /**
     * Holds only static state and is never instantiated.
     */
    private Config() {}
}

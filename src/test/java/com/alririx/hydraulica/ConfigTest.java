/*
 * Tests the properties-file side of Config and the parsing rules of each kind of value. The file
 * written at start holds each section header and, for every setting, description, range and
 * default as comments directly above its key=value line. Loading is lenient: out-of-range numbers
 * are clamped, unparsable ones fall back to defaults, keys absent from the file keep their current
 * value, and the file is then rewritten in full. trySet returns null on success or an error
 * message, and check validates without storing.
 */
package com.alririx.hydraulica;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final Path file = game.gameDir.resolve("config/hydraulica.properties");

    @BeforeEach
    void reset() { game.reset(); }

    @Test
    void writesEverySettingAndReadsTheFileBackLeniently() throws Exception {
        String written = Files.readString(file);
        for (String section : Config.SECTIONS.values()) assertTrue(written.contains("\n# ===== " + section + " =====\n"), section);
        // The default comment must sit right above the key line, so anything inserted between them
        // fails this check.
        for (Config.Value<?> v : Config.values()) assertTrue(written.contains("# default: " + v.defaultValue() + "\n" + v.key() + "="), v.key());
        assertTrue(written.contains("\n# Ticks between pump cycles. (1-200)\n# default: 5\npumpTickRate=5\n"));
        assertTrue(written.contains("(0.0-10.0)\n# default: 3.0\nmethaneExplosionPower=3.0\n"));

        Config.PHYSICS_TICK_RATE.trySet("9");
        Config.LAVA_TICK_RATE.trySet("20");
        Files.writeString(file, "pumpTickRate=300\nphysicsTickRate=abc\nmethaneExplosionPower=-2\n"
            + "maxPhysicsUpdatesPerTick= 5000.9\nfiniteWater=FALSE\n");
        // Expected: 300 clamps to 200, abc gives the default 5 rather than the earlier 9, -2
        // clamps to 0.0, " 5000.9" is trimmed and rounds to 5001, FALSE reads as false, and the
        // absent lavaTickRate keeps 20.
        Config.load();
        assertEquals(200, Config.PUMP_TICK_RATE.get());
        assertEquals(5, Config.PHYSICS_TICK_RATE.get());
        assertEquals(20, Config.LAVA_TICK_RATE.get());
        assertEquals(0.0, Config.METHANE_EXPLOSION_POWER.get());
        assertEquals(5001, Config.MAX_UPDATES_PER_TICK.get());
        assertEquals(false, Config.FINITE_WATER.get());
        written = Files.readString(file);
        // After loading, the file is rewritten with every key, including those the read file
        // lacked.
        assertTrue(written.contains("\npumpTickRate=200\n") && written.contains("\nlavaTickRate=20\n") && written.contains("\nfiniteLava=true\n"));

        byte[] latin1 = "finiteLava=false\n# caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file, latin1);
        Config.load();
        // The é byte in ISO-8859-1 is not valid UTF-8; such a file is left byte for byte, and its
        // finiteLava line is not applied.
        assertArrayEquals(latin1, Files.readAllBytes(file));
        assertEquals(true, Config.FINITE_LAVA.get());
    }

    @Test
    void refusesValuesOutsideEachKindsRules() {
        Config.Value<Integer> rate = Config.PUMP_TICK_RATE;
        assertEquals("must be a whole number", rate.trySet("5.5"));
        assertEquals("must be 1-200", rate.trySet("0"));
        assertEquals("must be 1-200", rate.trySet("201"));
        assertEquals(5, rate.get());
        // check stores nothing, so the value stays 5 after a null (accepted) result.
        assertNull(rate.check("7"));
        assertEquals(5, rate.get());
        // Surrounding spaces are trimmed, and the range 1-200 includes 200.
        assertNull(rate.trySet(" 200 "));
        assertEquals(200, rate.get());

        assertEquals("must be true or false", Config.FINITE_WATER.trySet("yes"));
        assertNull(Config.FINITE_WATER.trySet("FALSE"));
        assertEquals(false, Config.FINITE_WATER.get());

        Config.Value<Double> power = Config.METHANE_EXPLOSION_POWER;
        assertEquals("must be a number", power.trySet("lots"));
        assertEquals("must be 0.0-10.0", power.trySet("10.5"));
        // A whole number is accepted for a decimal setting and read as 0.0.
        assertNull(power.trySet("0"));
        assertEquals(0.0, power.get());
    }
}

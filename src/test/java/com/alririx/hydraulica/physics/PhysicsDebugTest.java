/*
 * Tests that, with the debug property set, the simulation writes its calcs-per-tick statistics
 * line to standard error once every 100 ticks.
 */
package com.alririx.hydraulica.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alririx.hydraulica.TestGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhysicsDebugTest {
    static {
        // Static initializers run in source order, so the property is set before the game below
        // starts.
        System.setProperty("hydraulica.debug", "");
    }

    private static final TestGame game = TestGame.start("neoforge");

    @BeforeEach
    void reset() {
        game.reset();
    }

    @Test
    void debugLogsTheStatisticsEveryHundredTicks() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            game.tick(200);
        } finally {
            // Restored in finally, so a failing tick cannot leave stderr redirected for later
            // tests.
            System.setErr(err);
        }
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the lines;
        // 200 ticks should give two.
        assertEquals(2, log.toString().split("\\[hydraulica-debug] calcs/tick avg", -1).length - 1);
    }
}

/*
 * Drives the mod's config screen, built through the NeoForge config screen factory with a bare
 * parent screen, by rendering it into a GuiGraphics that records drawn text and sending it clicks,
 * scrolls and keys. A row is found by its drawn label and its value is the text drawn two entries
 * later. The tests check that edits stay pending until Done, that an invalid field blocks Done,
 * that Cancel drops edits, that Default and the reset-all button change only pending values, and
 * that a client on a remote server is pointed to the command.
 */
package com.alririx.hydraulica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private static final TestGame game = TestGame.start("neoforge");
    private static final int BACKSPACE = 259;
    /**
     * Done and Cancel return to this parent, which the tests detect with assertSame.
     */
    private final Screen modList = new Screen(Component.literal("Mods")) {};

    @BeforeEach
    void reset() { game.reset(); }

    private Screen open(Minecraft client) {
        ModContainer mod = ModList.get().getModContainerById("hydraulica").orElseThrow();
        // orElseThrow fails the test if the mod container or its registered screen factory is
        // missing.
        client.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, modList));
        return client.screen;
    }

    private static List<GuiGraphics.Text> drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    /**
     * Indices follow draw order, so comparing two of them checks that a section header comes
     * before its settings.
     */
    private static int indexOf(List<GuiGraphics.Text> drawn, String text) {
        for (int i = 0; i < drawn.size(); i++) if (drawn.get(i).text().equals(text)) return i;
        throw new AssertionError(text + " not drawn in " + drawn);
    }

    /** A row draws its name, its Default button, then its value. */
    private static GuiGraphics.Text value(Screen screen, String name) {
        List<GuiGraphics.Text> drawn = drawn(screen);
        return drawn.get(indexOf(drawn, name) + 2);
    }

    /** x 250 hits a row's field or switch, x 350 its Default button. */
    private static void click(Screen screen, String name, int x) {
        List<GuiGraphics.Text> drawn = drawn(screen);
        // Clicking at the label's y hits the same row; x chooses which widget in it.
        screen.mouseClicked(x, drawn.get(indexOf(drawn, name)).y(), 0);
    }

    private static void type(Screen screen, int backspaces, String text) {
        // Backspaces clear what the focused field holds before typing; the default tick rate 5 is
        // one digit, so one backspace empties it.
        for (int i = 0; i < backspaces; i++) screen.keyPressed(BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    @Test
    void showsSectionsAndRefusesBadValuesUntilCorrected() throws Exception {
        Minecraft client = game.game.client();
        Screen screen = open(client);
        List<GuiGraphics.Text> drawn = drawn(screen);
        assertTrue(indexOf(drawn, "Liquid physics") < indexOf(drawn, "Finite water"));
        indexOf(drawn, "Changes apply when you press Done. Hover for details.");
        assertEquals("On", value(screen, "Finite water").text());
        // Scrolling down brings the later section into view before its rows are read.
        screen.mouseScrolled(200, 100, 0, -3);
        drawn = drawn(screen);
        assertTrue(indexOf(drawn, "Endless sources") < indexOf(drawn, "Infinite oceans"));
        assertEquals("Off", value(screen, "Infinite oceans").text());

        click(screen, "Physics tick rate", 250);
        type(screen, 1, "0");
        assertEquals(0xFFFF5555, value(screen, "Physics tick rate").color());
        assertEquals(0xFFA0A0A0, drawn(screen).get(indexOf(drawn(screen), "Done")).color());
        // x 300, y 220 is where Done is drawn; with the field holding 0 the click does nothing and
        // the screen stays open.
        screen.mouseClicked(300, 220, 0);
        assertSame(screen, client.screen);
        click(screen, "Physics tick rate", 250);
        type(screen, 1, "12");
        assertEquals(0xFFE0E0E0, value(screen, "Physics tick rate").color());
        screen.mouseClicked(300, 220, 0);
        assertSame(modList, client.screen);
        assertEquals(12, Config.PHYSICS_TICK_RATE.get());
        assertTrue(Files.readString(game.gameDir.resolve("config/hydraulica.properties")).contains("\nphysicsTickRate=12\n"));
    }

    @Test
    void defaultAndResetAllPutValuesBackAndCancelKeepsTheOldOnes() {
        // Set directly in Config before opening, so the screen starts from values that differ from
        // the defaults.
        Config.PHYSICS_TICK_RATE.trySet("9");
        Config.LAVA_TICK_RATE.trySet("20");
        Config.FINITE_WATER.trySet("false");
        Screen screen = open(game.game.client());
        click(screen, "Physics tick rate", 350);
        assertEquals("5", value(screen, "Physics tick rate").text());
        click(screen, "Finite lava", 250);
        assertEquals("Off", value(screen, "Finite lava").text());
        // The button at x 200 cancels: the screen closes, and both the Default click and the lava
        // toggle are dropped.
        screen.mouseClicked(200, 220, 0);
        assertSame(modList, game.game.client().screen);
        assertEquals(9, Config.PHYSICS_TICK_RATE.get());
        assertEquals(true, Config.FINITE_LAVA.get());

        screen = open(game.game.client());
        // Only this row's Default is pressed, so after Done the lava rate set earlier stays 20.
        click(screen, "Physics tick rate", 350);
        screen.mouseClicked(300, 220, 0);
        assertEquals(5, Config.PHYSICS_TICK_RATE.get());
        assertEquals(20, Config.LAVA_TICK_RATE.get());

        screen = open(game.game.client());
        // The button at x 100 puts every row back to its default on screen; the later Done saves
        // them, bringing lava rate to 15 and finite water back on.
        screen.mouseClicked(100, 220, 0);
        assertEquals("On", value(screen, "Finite water").text());
        screen.mouseClicked(300, 220, 0);
        assertEquals(15, Config.LAVA_TICK_RATE.get());
        assertEquals(true, Config.FINITE_WATER.get());
    }

    @Test
    void pointsToTheCommandOnARemoteServer() {
        // A separate client given a level, which the screen treats as connected to a remote
        // server, so it draws the command hint.
        Minecraft remote = new Minecraft(427, 240, false);
        remote.level = new ClientLevel();
        indexOf(drawn(open(remote)), "On a server these are only your own copy: use /hydraulica config");
    }
}

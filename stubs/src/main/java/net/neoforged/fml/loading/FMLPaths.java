// Stand-in for NeoForge's FMLPaths: the game folder and the folders FML makes in it.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Sets the game folder and creates the config folder in it, as FML does at start. */
    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath();
        try {
            Files.createDirectories(CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}

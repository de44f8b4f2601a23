// Stand-in for Minecraft's client game object (screen, level, font and gui size).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    private final int guiWidth;
    private final int guiHeight;
    private final boolean localServer;

    public Minecraft(int guiWidth, int guiHeight, boolean localServer) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.localServer = localServer;
    }

    /** Makes the screen current, sized to the gui; null shows the game. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public boolean isLocalServer() {
        return localServer;
    }
}

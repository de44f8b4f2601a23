// Stand-in for Minecraft's GuiEventListener: receives mouse and keyboard input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** Returns whether the click was used. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean charTyped(char character, int modifiers) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean isFocused() {
        return false;
    }

    default void setFocused(boolean focused) {}
}

// Stand-in for Minecraft's ContainerEventHandler: passes input on to child listeners.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    /** The first child that takes the click keeps focus; every other child loses it. */
    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        GuiEventListener hit = null;
        for (var child : children()) {
            if (hit == null && child.mouseClicked(mouseX, mouseY, button)) {
                hit = child;
            } else {
                child.setFocused(false);
            }
        }
        return hit != null;
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return children().stream().anyMatch(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
    }

    @Override
    default boolean charTyped(char character, int modifiers) {
        return children().stream().anyMatch(child -> child.isFocused() && child.charTyped(character, modifiers));
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return children().stream().anyMatch(child -> child.isFocused() && child.keyPressed(keyCode, scanCode, modifiers));
    }

    /** Focused while any child is. */
    @Override
    default boolean isFocused() {
        return children().stream().anyMatch(GuiEventListener::isFocused);
    }

    /** Unfocusing unfocuses every child; focus itself is given by clicking a child. */
    @Override
    default void setFocused(boolean focused) {
        if (!focused) {
            children().forEach(child -> child.setFocused(false));
        }
    }
}

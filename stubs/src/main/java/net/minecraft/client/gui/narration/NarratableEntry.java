// Stand-in for Minecraft's marker for things the narrator can read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}

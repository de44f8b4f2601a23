// Stand-in for Minecraft's client-side world.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}

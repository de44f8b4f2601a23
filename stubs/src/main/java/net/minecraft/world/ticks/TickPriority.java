// Stand-in for Minecraft's TickPriority: lower runs first among ticks due together.
package net.minecraft.world.ticks;

public enum TickPriority { EXTREMELY_HIGH, VERY_HIGH, HIGH, NORMAL, LOW, VERY_LOW, EXTREMELY_LOW }

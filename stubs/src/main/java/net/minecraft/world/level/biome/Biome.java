// Stand-in for Minecraft's Biome: biomes are told apart by their keys and tags.
package net.minecraft.world.level.biome;

public final class Biome {}

// Stand-in for Minecraft's PlacedFeature: features live in the data files, by key.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {}

// Stand-in for Minecraft's Orientation (the direction of a neighbour update); the stand-in level passes none.
package net.minecraft.world.level.redstone;

public final class Orientation {}

// Stand-in for Minecraft's BucketPickup.
package net.minecraft.world.level.block;

public interface BucketPickup {}

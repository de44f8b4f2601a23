// Stand-in for Minecraft's EntityType; only named in a spawn predicate.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {}

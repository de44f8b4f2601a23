// Stand-in for Minecraft's Boat.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(Level level) {
        super(level);
    }
}

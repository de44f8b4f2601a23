// Stand-in for Forge's FluidType: the properties of a fluid that the game reads.
package net.minecraftforge.fluids;

import java.util.function.Consumer;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundAction;

public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public String getDescriptionId() { return properties.descriptionId; }

    /** Called on a client start; a type that renders hands its client extensions to the consumer. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        private String descriptionId;

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }
        /**
         * This and every setter below ignore their value; only descriptionId is kept, where Forge
         * stores each property.
         */
        public Properties canSwim(boolean value) { return this; }
        public Properties canDrown(boolean value) { return this; }
        public Properties canPushEntity(boolean value) { return this; }
        public Properties canExtinguish(boolean value) { return this; }
        public Properties canHydrate(boolean value) { return this; }
        public Properties supportsBoating(boolean value) { return this; }
        public Properties fallDistanceModifier(float value) { return this; }
        public Properties motionScale(double value) { return this; }
        public Properties density(int value) { return this; }
        public Properties viscosity(int value) { return this; }
        public Properties pathType(PathType type) { return this; }
        public Properties adjacentPathType(PathType type) { return this; }
        public Properties sound(SoundAction action, SoundEvent sound) { return this; }
    }
}

// Stand-in for Minecraft's ItemBlockRenderTypes: the render layer of each fluid and block.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class ItemBlockRenderTypes {
    private static final Map<Object, RenderType> LAYERS = new HashMap<>();

    private ItemBlockRenderTypes() {}

    public static void setRenderLayer(Fluid fluid, RenderType type) { LAYERS.put(fluid, type); }

    public static void setRenderLayer(Block block, RenderType type) { LAYERS.put(block, type); }

    /**
     * For a fluid or block never set, this stub gives null, while Minecraft falls back to the
     * solid layer.
     */
    public static RenderType getRenderLayer(Fluid fluid) { return LAYERS.get(fluid); }

    public static RenderType getChunkRenderType(Block block) { return LAYERS.get(block); }
}

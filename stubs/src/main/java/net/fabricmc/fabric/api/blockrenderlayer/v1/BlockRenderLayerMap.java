// Stand-in for Fabric API's BlockRenderLayerMap: sets the render layer of blocks and fluids.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Each put call sets the given layer on every listed block or fluid.
 */
public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private BlockRenderLayerMap() {}

    public void putBlocks(RenderType layer, Block... blocks) {
        for (Block block : blocks) ItemBlockRenderTypes.setRenderLayer(block, layer);
    }

    public void putFluids(RenderType layer, Fluid... fluids) {
        for (Fluid fluid : fluids) ItemBlockRenderTypes.setRenderLayer(fluid, layer);
    }
}

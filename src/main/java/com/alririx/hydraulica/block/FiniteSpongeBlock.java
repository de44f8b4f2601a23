/*
 * Gives a block a liquid tank of fixed capacity 128 that accepts liquid from the world, and keeps
 * a WET state property in step with whether that tank holds anything. The item's stored liquid
 * sets WET when the block is placed, and onTankChanged keeps it current after that. An
 * empty-handed right-click squeezes the sponge. On the server, the held amount is offered to the
 * neighbouring positions one face at a time in SQUEEZE_ORDER, and whatever is not taken is written
 * back to the tank.
 */
package com.alririx.hydraulica.block;

import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.item.StoredLiquid;
import com.alririx.hydraulica.physics.LiquidTransfer;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A sponge with limited absorption: total capacity 128, can be squeezed dry.
 */
public class FiniteSpongeBlock extends BaseEntityBlock implements TankOwner {

    public static final MapCodec<FiniteSpongeBlock> CODEC = simpleCodec(FiniteSpongeBlock::new);

    /**
     * True while the tank holds more than zero; onTankChanged updates it only when a tank change
     * flips it.
     */
    public static final BooleanProperty WET = BooleanProperty.create("wet");

    /** Total absorbable amount. */
    public static final int CAPACITY = 128;

    /** Order in which the faces receive the squeezed contents. */
    private static final Direction[] SQUEEZE_ORDER = {
            Direction.DOWN, Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST, Direction.UP };

    public FiniteSpongeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(WET, Boolean.FALSE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WET);
    }

    // ---- TankOwner -------------------------------------------------------

    @Override
    public int tankCapacity(BlockState state) {
        return CAPACITY;
    }

    /** A sponge soaks up liquid from the world. */
    @Override
    public boolean acceptsWorldLiquid(BlockState state) {
        return true;
    }

    @Override
    public void onTankChanged(ServerLevel level, BlockPos pos, BlockState state,
                              LiquidTankBlockEntity tank) {
        boolean wet = tank.getAmount() > 0;
        // Comparing with the current value skips setBlock, and its block updates, when the change
        // leaves wetness unchanged.
        if (wet != state.getValue(WET)) {
            level.setBlock(pos, state.setValue(WET, wet), Block.UPDATE_ALL);
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A pre-filled sponge item places already wet.
        StoredLiquid stored = StoredLiquid.of(context.getItemInHand());
        // An item with no stored liquid, or an amount of zero, places dry.
        return defaultBlockState().setValue(WET, stored != null && stored.amount() > 0);
    }

    // ---- squeeze ----------------------------------------------------------

    /**
     * Empty-handed right-click: squeeze the sponge, pouring its contents out
     * through the faces in {@link #SQUEEZE_ORDER}.
     */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                            Player player, BlockHitResult hitResult) {
        // Without a tank, or with an empty one, PASS lets the click fall through to other
        // handling.
        if (!(level.getBlockEntity(pos) instanceof LiquidTankBlockEntity tank)
                || tank.getAmount() <= 0) {
            return InteractionResult.PASS;
        }
        // Only the server moves liquid; the client just reports SUCCESS.
        if (level instanceof ServerLevel serverLevel) {
            int left = tank.getAmount();
            for (Direction d : SQUEEZE_ORDER) {
                // Once everything has been poured, the remaining faces are skipped.
                if (left <= 0) break;
                // Each face is offered only what earlier faces left. For example, if the face
                // below takes 40 of 128, north is offered 88.
                left = LiquidTransfer.pour(serverLevel, pos.relative(d),
                        tank.getFluid(), left, 64);
            }
            // If no face took anything, the tank is left as it was and no sound plays.
            if (left != tank.getAmount()) {
                tank.setContents(tank.getFluid(), left);
                level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1f, 0.8f);
            }
        }
        // Reports SUCCESS whenever the sponge held liquid, even if no face could take any.
        return InteractionResult.SUCCESS;
    }

    // ---- model -------------------------------------------------------------

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new LiquidTankBlockEntity(blockPos, blockState);
    }
}

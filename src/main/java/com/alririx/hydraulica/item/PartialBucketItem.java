package com.alririx.hydraulica.item;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.LiquidTransfer;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A partial bucket holding up to 8 units of one liquid. The amount is kept in
 * the {@code FLUID_AMOUNT} data component; the bar color is derived from the
 * bucket's liquid.
 */
public class PartialBucketItem extends Item {

    private final Supplier<Fluid> liquid;
    private final int defaultAmount;

    public PartialBucketItem(Supplier<Fluid> liquid, int defaultAmount, Properties properties) {
        super(properties);
        this.liquid = liquid;
        this.defaultAmount = defaultAmount;
    }

    public Fluid getLiquid() {
        return this.liquid.get();
    }

    public static int amountOf(ItemStack stack) {
        // A stack without the component reads as 0, so use() passes on it.
        return stack.getOrDefault(Hydraulica.FLUID_AMOUNT.get(), 0);
    }

    private static void setAmount(ItemStack stack, int amount) {
        stack.set(Hydraulica.FLUID_AMOUNT.get(), amount);
    }

    /**
     * The bucket that holds {@code amount} units of {@code liquid}: an empty
     * vanilla bucket for nothing, the vanilla water/lava bucket when full,
     * otherwise the matching partial bucket carrying the amount (capped at 8).
     */
    public static ItemStack bucketFor(Fluid liquid, int amount) {
        // Zero or negative amounts give back a plain empty bucket.
        if (amount <= 0) return new ItemStack(Items.BUCKET);
        // Full water and lava become the vanilla items, which carry no amount component.
        if (amount >= LiquidPhysics.FULL) {
            if (LiquidPhysics.isWater(liquid)) return new ItemStack(Items.WATER_BUCKET);
            if (LiquidPhysics.isLava(liquid)) return new ItemStack(Items.LAVA_BUCKET);
        }
        // Partial amounts, and any methane amount, use the mod's own bucket items.
        var item = LiquidPhysics.isWater(liquid) ? Hydraulica.WATER_BUCKET.get()
                : LiquidPhysics.isLava(liquid) ? Hydraulica.LAVA_BUCKET.get()
                : Hydraulica.METHANE_BUCKET.get();
        ItemStack stack = new ItemStack(item);
        // Amounts above 8 are stored as 8; for example 11 stores 8.
        setAmount(stack, Math.min(amount, LiquidPhysics.FULL));
        return stack;
    }

    public static SoundEvent fillSound(Fluid liquid) {
        return LiquidPhysics.isLava(liquid) ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL;
    }

    public static SoundEvent emptySound(Fluid liquid) {
        return LiquidPhysics.isLava(liquid) ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY;
    }

    // ---------- use ----------

    private static InteractionResult pass(ItemStack itemInHand) {
        return InteractionResult.PASS;
    }

    private static InteractionResult fail(ItemStack itemInHand) {
        return InteractionResult.FAIL;
    }

    private static InteractionResult success(ItemStack itemInHand) {
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult successWith(ItemStack itemInHand) {
        // The held stack is replaced with the given one.
        return InteractionResult.SUCCESS.heldItemTransformedTo(itemInHand);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        int amount = amountOf(stack);
        if (amount <= 0) return pass(stack);

        // The ray ignores liquids, so pouring aims at the block behind any liquid surface.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return pass(stack);

        BlockPos clicked = hit.getBlockPos();
        BlockState clickedState = level.getBlockState(clicked);
        // Pour into the clicked block if it is a liquid or replaceable by this
        // liquid; otherwise pour next to the clicked face.
        boolean intoClicked = (clickedState.getBlock() instanceof LiquidBlock)
                || clickedState.canBeReplaced(this.getLiquid());
        BlockPos target = intoClicked ? clicked : clicked.relative(hit.getDirection());
        // The clicked block and the target face are checked separately; either check failing ends
        // the use with FAIL.
        if (!level.mayInteract(player, clicked)) return fail(stack);
        if (!player.mayUseItemAt(target, hit.getDirection(), stack)) return fail(stack);

        if (level instanceof ServerLevel server) {
            Fluid fluid = this.getLiquid();
            // Returns the amount that could not be poured.
            int left = LiquidTransfer.pour(server, target, fluid, amount, 128);
            // left equal to amount means nothing was placed, so there is no sound, stat or item
            // change.
            if (left == amount) return fail(stack); // nothing could land anywhere
            level.playSound(null, target, emptySound(fluid), SoundSource.BLOCKS, 1.0f, 1.0f);
            level.gameEvent(player, GameEvent.FLUID_PLACE, target);
            player.awardStat(Stats.ITEM_USED.get(this));

            // In creative the same stack is kept with its amount unchanged.
            boolean creative = player.hasInfiniteMaterials();
            // For example, 5 units with 3 left over gives a partial bucket holding 3, and pouring
            // all 5 gives an empty vanilla bucket.
            ItemStack resultStack = creative ? stack : bucketFor(fluid, left);
            return successWith(ItemUtils.createFilledResult(stack, player, resultStack));
        }
        // The client reports success without changing the stack; the server's result decides the
        // item.
        return success(stack);
    }

    // ---------- tooltip + durability bar ----------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.hydraulica.volume", amountOf(stack), LiquidPhysics.FULL)
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden only at a full source.
        return amountOf(stack) < LiquidPhysics.FULL;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // 8 units span 13 pixels; for example 3 units give round(4.875) = 5 pixels.
        return Math.round(13.0f * amountOf(stack) / LiquidPhysics.FULL);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        Fluid f = getLiquid();
        if (LiquidPhysics.isWater(f)) return 0x3F76E4;
        if (LiquidPhysics.isLava(f)) return 0xFF6A00;
        return 0xB3BF73; // methane and any other liquid
    }
}

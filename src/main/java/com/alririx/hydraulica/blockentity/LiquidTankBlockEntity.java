/*
 * Holds one fluid and a whole-unit amount, capped by the owning block's tankCapacity, and persists
 * both through NBT and the STORED_LIQUID item component. setContents is the main way to change
 * them: it clamps the amount, empties the fluid at zero, marks the entity changed and notifies a
 * TankOwner on the server. The inner Handler exposes the tank to NeoForge fluid handlers,
 * converting millibuckets to units and rounding down, and writes through setContents. On first
 * attachment to a server level, setLevel fills a wet FiniteSpongeBlock to capacity. The persisted
 * initialized flag stops that seeding from repeating.
 */
package com.alririx.hydraulica.blockentity;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.block.FiniteSpongeBlock;
import com.alririx.hydraulica.block.TankOwner;
import com.alririx.hydraulica.item.StoredLiquid;
import com.alririx.hydraulica.physics.LiquidPhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Liquid tank: holds one fluid type in whole units and exposes it to NeoForge
 * fluid handlers scaled to {@value #MB_PER_UNIT} mB per unit.
 */
public class LiquidTankBlockEntity extends BlockEntity {
    /**
     * A 1000 mB bucket is 1000 / 125 = 8 units.
     */
    public static final int MB_PER_UNIT = 125;

    private Fluid fluid = Fluids.EMPTY;
    private int amount;
    /**
     * Set by setContents, setLevel and item components, and restored from NBT, so sponge seeding
     * happens at most once per tank.
     */
    private boolean initialized;
    private final IFluidHandler fluidHandler = new Handler();

    public LiquidTankBlockEntity(BlockPos pos, BlockState state) {
        super(Hydraulica.TANK_BLOCK_ENTITY.get(), pos, state);
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public int getCapacity() {
        // A block that is not a TankOwner falls back to a full source.
        return getBlockState().getBlock() instanceof TankOwner owner ? owner.tankCapacity(getBlockState())
                : LiquidPhysics.FULL;
    }

    public boolean accepts(Fluid liquid) {
        // Emptiness is judged by amount, so an empty tank takes any fluid whatever its stored
        // fluid field says.
        return amount <= 0 || fluid.isSame(liquid);
    }

    public int space() {
        // Loading from NBT or components does not clamp the amount, so it can exceed capacity;
        // space then reports 0 rather than a negative number.
        return Math.max(0, getCapacity() - amount);
    }

    public void setContents(Fluid liquid, int newAmount) {
        // With capacity 8, a request of 12 stores 8, and a request of -3 stores 0 with the fluid
        // reset to EMPTY.
        newAmount = Math.max(0, Math.min(newAmount, getCapacity()));
        this.amount = newAmount;
        this.fluid = newAmount > 0 ? LiquidPhysics.canonical(liquid) : Fluids.EMPTY;
        this.initialized = true;
        setChanged();

        // The owner is notified after the fields are updated, so it sees the new contents, and
        // only on the server.
        if (level instanceof ServerLevel serverLevel && getBlockState().getBlock() instanceof TankOwner owner) {
            owner.onTankChanged(serverLevel, worldPosition, getBlockState(), this);
        }
    }

    public IFluidHandler getFluidHandler() {
        return fluidHandler;
    }

    @Override
    public void setLevel(Level newLevel) {
        super.setLevel(newLevel);
        // Runs only on the server and only while the flag is unset. An entity loaded with the flag
        // set, or filled from a component, skips this block.
        if (!initialized && !newLevel.isClientSide()) {
            initialized = true;
            // Placed state may pre-seed the tank (e.g. a wet sponge block)
            BlockState state = getBlockState();
            // The amount == 0 check keeps any contents already loaded instead of overwriting them
            // with water.
            if (state.getBlock() instanceof FiniteSpongeBlock && state.getValue(FiniteSpongeBlock.WET) && amount == 0) {
                amount = getCapacity();
                fluid = Fluids.WATER;
            }
            setChanged();
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        amount = tag.getInt("amount");
        var id = ResourceLocation.tryParse(tag.getString("fluid"));
        // An unparseable id reads as EMPTY, and a non-positive amount forces EMPTY whatever id was
        // stored.
        fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getValue(id);
        if (amount <= 0) {
            fluid = Fluids.EMPTY;
        }
        initialized = tag.getBoolean("initialized");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("amount", amount);
        tag.putString("fluid", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putBoolean("initialized", initialized);
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        var stored = input.get(Hydraulica.STORED_LIQUID.get());
        if (stored != null) {
            // The item's amount is used as given, not clamped to capacity. Setting the flag keeps
            // setLevel from seeding a wet sponge over it.
            fluid = stored.amount() > 0 ? stored.fluid() : Fluids.EMPTY;
            amount = Math.max(0, stored.amount());
            initialized = true;
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // An empty tank writes no component, so placing that item leaves the defaults.
        if (amount > 0) {
            components.set(Hydraulica.STORED_LIQUID.get(), new StoredLiquid(fluid, amount));
        }
    }

    private final class Handler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            if (amount <= 0) {
                return FluidStack.EMPTY;
            }
            // Units are scaled up for callers, for example 3 units become 375 mB.
            return new FluidStack(fluid, amount * MB_PER_UNIT);
        }

        @Override
        public int getTankCapacity(int tank) {
            return getCapacity() * MB_PER_UNIT;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            // Validity depends only on LiquidPhysics knowing the fluid, not on the current
            // contents.
            return LiquidPhysics.isKnownLiquid(stack.getFluid());
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !isFluidValid(0, resource) || !accepts(resource.getFluid())) {
                return 0;
            }
            // Partial units are refused. Offering 300 mB takes 2 units and reports 250 mB filled,
            // and the result is also capped by free space.
            int units = Math.min(resource.getAmount() / MB_PER_UNIT, space());
            // A simulated fill reports the same amount without changing the tank.
            if (units > 0 && action.execute()) {
                setContents(resource.getFluid(), amount + units);
            }
            return units * MB_PER_UNIT;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Requires a matching fluid, then hands the millibucket amount to the amount-based
            // drain.
            if (resource.isEmpty() || amount <= 0 || !fluid.isSame(resource.getFluid())) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // Requests are rounded down to whole units and capped by contents. With 1 unit stored,
            // asking for 300 mB drains 125 mB, and asking for under 125 mB drains nothing.
            int units = Math.min(maxDrain / MB_PER_UNIT, amount);
            if (units <= 0) {
                return FluidStack.EMPTY;
            }
            // The stack is built before setContents, because draining to zero resets the fluid to
            // EMPTY.
            FluidStack out = new FluidStack(fluid, units * MB_PER_UNIT);
            if (action.execute()) {
                setContents(fluid, amount - units);
            }
            return out;
        }
    }
}

// Stand-in for Minecraft's InteractionResult: success (maybe with the stack the hand now holds), fail or pass.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass {
    Success SUCCESS = new Success(null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    default boolean consumesAction() {
        return this instanceof Success;
    }

    record Success(ItemStack heldItemTransformedTo) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(stack);
        }
    }

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}
}

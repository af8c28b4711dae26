package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's living entity: eye height and the two held stacks. */
public class LivingEntity extends Entity {
    private final float eyeHeight;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offhand = ItemStack.EMPTY;

    /** A mob or player whose eyes are eyeHeight above its feet. */
    public LivingEntity(float eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    /** Height of the eyes. */
    public double getEyeY() {
        return getY() + eyeHeight;
    }

    /** Puts a stack in a hand. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offhand = stack;
        }
    }

    /** The stack in the main hand. */
    public ItemStack getMainHandItem() {
        return mainHand;
    }

    /** The stack in the off hand. */
    public ItemStack getOffhandItem() {
        return offhand;
    }
}

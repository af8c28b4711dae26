package net.minecraft.world.item;

/** Stand-in for Minecraft's item stack. */
public class ItemStack {
    /** Nothing. */
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    /** A stack of the item. */
    public ItemStack(Item item) {
        this.item = item;
    }

    /** Whether the stack holds nothing. */
    public boolean isEmpty() {
        return item == null;
    }

    /** The item. */
    public Item getItem() {
        return item;
    }
}

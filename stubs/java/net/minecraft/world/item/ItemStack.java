// Stand-in for Minecraft's ItemStack: an item id and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    private final String itemId;
    private final int count;

    public ItemStack(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    /**
     * Unlike the game, a minecraft:air stack with a positive count is not empty here.
     */
    public boolean m_41619_() { return this == EMPTY || count <= 0; }

    public ItemStack m_41777_() { return m_41619_() ? EMPTY : new ItemStack(itemId, count); }

    public String itemId() { return itemId; }

    @Override public String toString() { return count + " " + itemId; }
}

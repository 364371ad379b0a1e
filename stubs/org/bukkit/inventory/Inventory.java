// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class Inventory {
	/**
	 * Always 27 slots; Bukkit sizes vary.
	 */
	private final ItemStack[] contents = new ItemStack[27];

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}
}

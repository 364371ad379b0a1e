// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

/**
 * Bukkit's Chest is a BlockState, not a Block.
 */
public class Chest extends Block {
	private final Inventory inventory = new Inventory();

	public Chest(Location location) {
		super(Material.CHEST, location);
	}

	public Inventory getInventory() {
		return inventory;
	}
}

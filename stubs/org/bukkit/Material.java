// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, CHEST, STONE, APPLE, BREAD, IRON_INGOT, DIAMOND, DIAMOND_SWORD
}

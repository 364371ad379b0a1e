// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, CHEST, STONE, APPLE, BREAD, DIAMOND, DIAMOND_SWORD
}

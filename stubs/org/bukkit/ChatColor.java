// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Bukkit has more colors than these.
 */
public enum ChatColor {
	GREEN('a'), RED('c'), AQUA('b'), GRAY('7'), BLUE('9'), DARK_PURPLE('5'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}

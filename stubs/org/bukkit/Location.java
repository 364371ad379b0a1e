// Stand-in for the Bukkit API.
package org.bukkit;

public record Location(World world, int x, int y, int z) {
}

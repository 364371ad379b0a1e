// Stand-in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private JavaPlugin executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(JavaPlugin executor) {
		this.executor = executor;
	}

	/**
	 * Skips Bukkit's permission check and usage message on false.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}

// Stand-in for the Bukkit server, no Minecraft: it loads the plugin through its plugin.yml and
// lets a person act as one player from standard input (see README.md).
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Only prints to standard output; Bukkit sends the message to every online player and returns
	 * a count.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
		pluginsFolder.mkdirs();
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new PluginCommand((String) name));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" +");
		// Lookup is case-sensitive, and an unknown name gives null, so the call fails as an
		// internal error; Bukkit ignores case and returns false instead.
		PluginCommand command = commands.get(words[0]);
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server();
		JavaPlugin plugin = server.loadPlugin(new File("plugins"));
		World world = new World("world");
		Player player = new Player(world, true);
		Map<Location, Block> blocks = new HashMap<>();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String line = in.nextLine().trim();
			String[] words = line.split(" +");
			try {
				if (line.startsWith("/")) {
					server.dispatchCommand(player, line.substring(1));
				} else if (words[0].equals("hold")) {
					player.setItemInHand(new ItemStack(Material.valueOf(words[1].toUpperCase()), Integer.parseInt(words[2])));
				} else if (words[0].equals("wait")) {
					server.scheduler.passTicks(Long.parseLong(words[1]));
				} else {
					Location location = new Location(world, Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
					if (words[0].equals("chest")) {
						blocks.put(location, new Chest(location));
					} else if (words[0].equals("click")) {
						Block block = blocks.getOrDefault(location, new Block(Material.AIR, location));
						server.pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
						if (block instanceof Chest chest) {
							System.out.println(Arrays.toString(chest.getInventory().getContents()));
						}
					}
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		plugin.onDisable();
	}
}

/*
 * Plugin entry point that loads the loot tiers, tier chances and refresh period from YAML files in
 * the plugin's data folder and registers the chest listener. It exposes its tier lists, chances
 * and the chest map as shared state for the listener through the static refill instance. A
 * repeating task re-enables every filled chest, and the setChest command adds the held item to a
 * tier both in memory and on disk. A small set of helpers builds item stacks with an optional name
 * and lore.
 */
package me.Syveren.ChestRefill;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ChestRefill extends JavaPlugin {
	//Vars
	public static Server server;
	private final static Logger log = Logger.getLogger("Minecraft");
	
	//Percent stuff
	public static double cP = 0.6;
	public static double uP = 0.2; 
	public static double rP = 0.15; 
	public static double eP = 0.04; 
	/**
	 * The listener never reads this value: legendary takes every roll at or above the sum of the
	 * other four chances.
	 */
	public static double lP = 0.01;
	
	//Time between before respawn
	long refresh = 200L;
	
	/**
	 * Set at the start of onEnable; ChestListener reads the tier lists through it, so no chest
	 * event may be handled before that assignment.
	 */
	public static ChestRefill refill;
	
	//Chests
    public static HashMap<Location, Boolean> chests = new HashMap<Location, Boolean>();
	
	//Start up
	private FileConfiguration customConfig;
	/**
	 * Order matters: the static fields are set first, then the tier files must be loaded before
	 * any item can be rolled, and the repeating task is scheduled last using the refresh value
	 * read from config.
	 */
	public void onEnable() {
		server = getServer();
		refill = this;
		final BukkitScheduler scheduler = getServer().getScheduler();
        getServer().getPluginManager().registerEvents(new ChestListener(), this);
        
        // getCommand only finds setChest if the plugin's descriptor declares it, and onCommand
        // below handles it.
        this.getCommand("setChest").setExecutor(this);
        
		//Create the config files if they don't exist
        try {
        	File dataFolder = getDataFolder();
        	if(!dataFolder.exists()) {
        		dataFolder.mkdir();
        	}
        	commonFile = new File(getDataFolder(), "common.yml");
        	if(!commonFile.exists()) {
        		commonFile.createNewFile();
        	}
        	uncommonFile = new File(getDataFolder(), "uncommon.yml");
        	if(!uncommonFile.exists()) {
        		uncommonFile.createNewFile();
        	}
        	rareFile = new File(getDataFolder(), "rare.yml");
        	if(!rareFile.exists()) {
        		rareFile.createNewFile();
        	}
        	epicFile = new File(getDataFolder(), "epic.yml");
        	if(!epicFile.exists()) {
        		epicFile.createNewFile();
        	}
        	legendaryFile = new File(getDataFolder(), "legendary.yml");
        	if(!legendaryFile.exists()) {
        		legendaryFile.createNewFile();
        	}
        	config = new File(getDataFolder(), "config.yml");
        	// On first start the defaults are written to disk, but refresh and the chances keep
        	// their field initializers for this run.
        	if(!config.exists()) {
        		config.createNewFile();
        		configs = YamlConfiguration.loadConfiguration(config);
				configs.set("refresh", 20);
				configs.set("percents.common", 0.6);
				configs.set("percents.uncommon", 0.2);
				configs.set("percents.rare", 0.15);
				configs.set("percents.epic", 0.04);
				configs.set("percents.legendary", 0.01);
				configs.save(config);
        	} else {
        		configs = YamlConfiguration.loadConfiguration(config);
        		// refresh is stored in seconds and the scheduler counts ticks at 20 per second, so
        		// a value of 30 gives 600 ticks between refreshes.
        		refresh = ((int) configs.get("refresh")) * 20;

				// Each chance must be written with a decimal point, because the cast needs a
				// Double; the five chances are meant to add up to 1.
				cP = ((double) configs.get("percents.common"));
				uP = ((double) configs.get("percents.uncommon"));
				rP = ((double) configs.get("percents.rare"));
				eP = ((double) configs.get("percents.epic"));
				lP = ((double) configs.get("percents.legendary"));
        	}
        	
    		// These configurations stay in fields because onCommand later writes new items into
    		// them and saves them back to their files.
    		commons = YamlConfiguration.loadConfiguration(commonFile);
    		uncommons = YamlConfiguration.loadConfiguration(uncommonFile);
    		rares = YamlConfiguration.loadConfiguration(rareFile);
    		epics = YamlConfiguration.loadConfiguration(epicFile);
    		legendaries = YamlConfiguration.loadConfiguration(legendaryFile);
        } catch (IOException e) {
        	server.broadcastMessage(e + "");
        }
		
		//Load files
		try {
			// Each tier file keeps its items under "Items". A file without that section, such as a
			// new empty one, leaves its tier empty.
			if(commons.getConfigurationSection("Items") != null) for(String s : commons.getConfigurationSection("Items").getKeys(false)) {
				// Each key under Items holds one item stack, stored under a name chosen by the
				// setChest command.
				common.add(commons.getItemStack("Items." + s));
			}
			if(uncommons.getConfigurationSection("Items") != null) for(String s : uncommons.getConfigurationSection("Items").getKeys(false)) {
				uncommon.add(uncommons.getItemStack("Items." + s));
			}
			if(rares.getConfigurationSection("Items") != null) for(String s : rares.getConfigurationSection("Items").getKeys(false)) {
				rare.add(rares.getItemStack("Items." + s));
			}
			if(epics.getConfigurationSection("Items") != null) for(String s : epics.getConfigurationSection("Items").getKeys(false)) {
				epic.add(epics.getItemStack("Items." + s));
			}
			if(legendaries.getConfigurationSection("Items") != null) for(String s : legendaries.getConfigurationSection("Items").getKeys(false)) {
				legendary.add(legendaries.getItemStack("Items." + s));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Restock chests every {refresh} ticks
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			// This runs on the main server thread, so it cannot change the chest map while the
			// listener is using it. It marks only chests already in the map; chests never filled
			// are eligible anyway.
			public void run() {
				server.broadcastMessage(ChatColor.GREEN + "Chests have been refreshed");
				for (Location key : chests.keySet()) {
					chests.put(key, true);
				}
			}
		}, 0L, refresh);
	}
	
	//What happens on shutdown
	public void onDisable() {
		log.severe("ChestRefill Shutting Down!");
	}
	
	//File stuff
	public ArrayList<ItemStack> common = new ArrayList<ItemStack>();
	public ArrayList<ItemStack> uncommon = new ArrayList<ItemStack>();
	public ArrayList<ItemStack> rare = new ArrayList<ItemStack>();
	public ArrayList<ItemStack> epic = new ArrayList<ItemStack>();
	public ArrayList<ItemStack> legendary = new ArrayList<ItemStack>();
	
	FileConfiguration configs, commons, uncommons, rares, epics, legendaries;
	
	private File commonFile;
	private File uncommonFile;
	private File rareFile;
	private File epicFile;
	private File legendaryFile;
	
	public File config;
	
	/**
	 * Handles /setChest <tier> <name>, storing the player's held item in memory and in that tier's
	 * file under Items.<name>. Console senders, players without chestrefill.set, and calls with
	 * fewer than two arguments change nothing. The method still returns true, so no usage text is
	 * shown.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			log.info(ChatColor.RED + "You cannot run " + ChatColor.AQUA + "ChestRefill " + ChatColor.RED + "commands through console!");
			return true;
		}
		
		Player player = (Player) sender;
		if(player.hasPermission("chestrefill.set")) {
			if(command.getName().equalsIgnoreCase("setChest")) {
				
				if(args != null && args.length > 1) {
					String val = args[0];
					// An unrecognised tier name stores nothing, but the five tier lists are still
					// printed below.
					if(val.equals("common")) {
						common.add(player.getItemInHand());
						commons.set("Items." + args[1], player.getItemInHand());
						try {
							commons.save(commonFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(val.equals("uncommon")) {
						uncommon.add(player.getItemInHand());
						uncommons.set("Items." + args[1], player.getItemInHand());
						try {
							uncommons.save(uncommonFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(val.equals("rare")) {
						rare.add(player.getItemInHand());
						rares.set("Items." + args[1], player.getItemInHand());
						try {
							rares.save(rareFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(val.equals("epic")) {
						epic.add(player.getItemInHand());
						epics.set("Items." + args[1], player.getItemInHand());
						try {
							epics.save(epicFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(val.equals("legendary")) {
						legendary.add(player.getItemInHand());
						legendaries.set("Items." + args[1], player.getItemInHand());
						try {
							legendaries.save(legendaryFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Each tier's current list is shown in its own colour, in the same order as
					// the tiers are rolled.
					player.sendMessage(ChatColor.GRAY + common.toString());
					player.sendMessage(ChatColor.GREEN + uncommon.toString());
					player.sendMessage(ChatColor.BLUE + rare.toString());
					player.sendMessage(ChatColor.DARK_PURPLE + epic.toString());
					player.sendMessage(ChatColor.GOLD + legendary.toString());
				}
			}
		}
	    return true;
	}
	
	/**
	 * Builds a stack of the given material and amount, and sets its display name and lore through
	 * the item meta. The meta must be set back on the stack for the changes to take effect.
	 */
	public ItemStack makeItem(Material mat, int amount, String name, List<String> lore) {
		ItemStack stack = new ItemStack(mat, amount);
		ItemMeta itemMeta = stack.getItemMeta();
		itemMeta.setDisplayName(name);
		itemMeta.setLore(lore);
		stack.setItemMeta(itemMeta);
		return stack;
	}

	/**
	 * Same as the overload above, but without lore.
	 */
	public ItemStack makeItem(Material mat, int amount, String name) {
		ItemStack stack = new ItemStack(mat, amount);
		ItemMeta itemMeta = stack.getItemMeta();
		itemMeta.setDisplayName(name);
		stack.setItemMeta(itemMeta);
		return stack;
	}

	public ItemStack makeItem(Material mat, int amount) {
		return new ItemStack(mat, amount);
	}
}

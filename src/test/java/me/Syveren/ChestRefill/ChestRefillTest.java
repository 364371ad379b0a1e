/*
 * Runs the ChestRefill plugin on the stub server: start() loads it into a fresh temporary plugins
 * folder, and each test then sends commands, right clicks and scheduler ticks and checks the item
 * pools, chest slots, broadcasts, log records and written files. The plugin keeps chests and the
 * chances cP, uP, rP and eP in static fields that outlive each instance, so restore() resets them
 * after every test.
 */
package me.Syveren.ChestRefill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChestRefillTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> broadcasts = new ArrayList<>();
	private final List<String> logged = new ArrayList<>();
	private final World world = new World("world");
	private final Player player = new Player(world, true);
	private final Chest chest = new Chest(new Location(world, 1, 2, 3));
	private Server server;

	/**
	 * Each call builds a new Server with an empty scheduler and listener list, and the field then
	 * points at it, so earlier servers are never ticked again while broadcasts keeps collecting.
	 */
	private ChestRefill start() throws Exception {
		server = new Server() {
			public void broadcastMessage(String message) {
				broadcasts.add(message);
			}
		};
		// ArrayList.add returns true, so the filter returns false and every record is stored in
		// logged and then dropped rather than printed.
		Logger.getLogger("Minecraft").setFilter(record -> !logged.add(record.getMessage()));
		// loadPlugin takes the main class and name from plugin.yml, so the data folder is
		// root/ChestRefill, which the tests read and write.
		return (ChestRefill) server.loadPlugin(folder.getRoot());
	}

	private static List<List<ItemStack>> pools(ChestRefill plugin) {
		return List.of(plugin.common, plugin.uncommon, plugin.rare, plugin.epic, plugin.legendary);
	}

	private static ChestRefill fill(ChestRefill plugin) {
		pools(plugin).forEach(pool -> pool.add(new ItemStack(Material.APPLE)));
		return plugin;
	}

	private void click(Player who, Action action, Block block) {
		server.getPluginManager().callEvent(new PlayerInteractEvent(who, action, block));
	}

	// One to four items from the pools, every other slot air.
	private List<ItemStack> drawn(ChestRefill plugin) {
		List<ItemStack> items = new ArrayList<>(Arrays.asList(chest.getInventory().getContents()));
		// Calls getType on every slot, so the plugin is expected to write air, not null, into each
		// unused slot.
		items.removeIf(item -> item.getType() == Material.AIR);
		List<ItemStack> all = new ArrayList<>();
		pools(plugin).forEach(all::addAll);
		// containsAll uses equals, which the stub ItemStack does not override, so drawn items must
		// be the pool objects themselves, not copies.
		assertTrue(items.size() >= 1 && items.size() <= 4 && all.containsAll(items));
		return items;
	}

	@After
	public void restore() {
		Logger.getLogger("Minecraft").setFilter(null);
		// Without this, a chest clicked or a chance changed in one test would carry into the next,
		// since these fields are static.
		ChestRefill.chests.clear();
		ChestRefill.cP = 0.6;
		ChestRefill.uP = 0.2;
		ChestRefill.rP = 0.15;
		ChestRefill.eP = 0.04;
	}

	@Test
	public void startWritesDefaultsThenReadsThem() throws Exception {
		start();
		Path config = folder.getRoot().toPath().resolve("ChestRefill/config.yml");
		assertEquals("refresh: 20\npercents: {common: 0.6, uncommon: 0.2, rare: 0.15, epic: 0.04, legendary: 0.01}\n", Files.readString(config));
		// Turns each 0.x into 0.0x, for example 0.15 into 0.015 and 0.6 into 0.06, leaving
		// refresh: 20 alone, so the second start must read the file to pass.
		Files.writeString(config, Files.readString(config).replace("0.", "0.0"));
		for (String tier : new String[] {"common", "uncommon", "rare", "epic", "legendary"}) {
			Path file = config.resolveSibling(tier + ".yml");
			assertEquals("", Files.readString(file));
			// Common stays empty and every other tier gets one apple under Items.a, which gives
			// the sizes 0, 1, 1, 1, 1 checked below.
			Files.writeString(file, tier.equals("common") ? "" : "Items:\n  a: {type: APPLE, amount: 1}\n");
		}
		assertEquals(List.of(0, 1, 1, 1, 1), pools(start()).stream().map(List::size).toList());
		assertEquals(List.of(0.06, 0.02, 0.015, 0.004, 0.001), List.of(ChestRefill.cP, ChestRefill.uP, ChestRefill.rP, ChestRefill.eP, ChestRefill.lP));
	}

	@Test
	public void setChestSavesHeldItem() throws Exception {
		ChestRefill plugin = start();
		player.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
		server.dispatchCommand(player, "setChest common sword");
		assertEquals(List.of(player.getItemInHand()), plugin.common);
		// The stub keeps an ItemStack as a sorted map, so amount is written before type.
		assertEquals("Items:\n  sword: {amount: 1, type: DIAMOND_SWORD}\n", Files.readString(new File(folder.getRoot(), "ChestRefill/common.yml").toPath()));
		assertEquals(Material.DIAMOND_SWORD, start().common.get(0).getType());
	}

	@Test
	public void clickFillsChestOncePerRefresh() throws Exception {
		ChestRefill plugin = start();
		click(player, Action.RIGHT_CLICK_BLOCK, chest);
		assertTrue(Arrays.stream(chest.getInventory().getContents()).allMatch(item -> item.getType() == Material.AIR));
		fill(plugin);
		// Tick 0 passes; the test expects the next click to fill the chest already clicked once,
		// now from filled pools.
		server.getScheduler().passTicks(1);
		click(player, Action.RIGHT_CLICK_BLOCK, chest);
		drawn(plugin);
		ItemStack marker = new ItemStack(Material.STONE);
		for (int i = 0; i < 27; i++) {
			chest.getInventory().setItem(i, marker);
		}
		click(player, Action.RIGHT_CLICK_BLOCK, chest);
		// Every slot still holds the marker object, so a second click within one refresh period
		// must not refill.
		assertTrue(Arrays.stream(chest.getInventory().getContents()).allMatch(item -> item == marker));
		server.getScheduler().passTicks(200);
		click(player, Action.RIGHT_CLICK_BLOCK, chest);
		drawn(plugin);
	}

	@Test
	public void refreshIsBroadcast() throws Exception {
		start();
		server.getScheduler().passTicks(200);
		assertEquals(List.of(ChatColor.GREEN + "Chests have been refreshed"), broadcasts);
		server.getScheduler().passTicks(1);
		assertEquals(2, broadcasts.size());
		// A second server reloaded from the same folder starts at tick 0; it must broadcast once
		// in ticks 0 to 399 and again at tick 400.
		start();
		server.getScheduler().passTicks(400);
		assertEquals(3, broadcasts.size());
		server.getScheduler().passTicks(1);
		assertEquals(4, broadcasts.size());
	}

	@Test
	public void stopLogsShutdown() throws Exception {
		start().onDisable();
		assertEquals(List.of("ChestRefill Shutting Down!"), logged);
	}

	@Test
	public void makeItemSetsNameAndLore() throws Exception {
		ChestRefill plugin = start();
		ItemStack item = plugin.makeItem(Material.BREAD, 2, "Loaf", List.of("Fresh"));
		assertEquals(List.of(Material.BREAD, 2, "Loaf", List.of("Fresh")), List.of(item.getType(), item.getAmount(), item.getItemMeta().getDisplayName(), item.getItemMeta().getLore()));
		item = plugin.makeItem(Material.DIAMOND, 3, "Gem");
		assertEquals(List.of(Material.DIAMOND, 3, "Gem"), List.of(item.getType(), item.getAmount(), item.getItemMeta().getDisplayName()));
	}

	@Test
	public void setChestRefusals() throws Exception {
		ChestRefill plugin = start();
		// Three refusals: an unknown tier, a player without operator rights, and a sender that is
		// not a Player; none may add to a pool.
		server.dispatchCommand(player, "setChest mythic a");
		server.dispatchCommand(new Player(world, false), "setChest common a");
		server.dispatchCommand(message -> { }, "setChest common a");
		pools(plugin).forEach(pool -> assertTrue(pool.isEmpty()));
		assertTrue(logged.get(0).contains("console"));
	}

	@Test
	public void clickIgnored() throws Exception {
		fill(start());
		Player creative = new Player(world, true);
		creative.setGameMode(GameMode.CREATIVE);
		// Each click differs from a counted one in one way: creative mode, another world, a left
		// click, or a stone block at the chest's location.
		click(creative, Action.RIGHT_CLICK_BLOCK, chest);
		click(new Player(new World("world_earth"), true), Action.RIGHT_CLICK_BLOCK, chest);
		click(player, Action.LEFT_CLICK_BLOCK, chest);
		click(player, Action.RIGHT_CLICK_BLOCK, new Block(Material.STONE, chest.getLocation()));
		assertTrue(ChestRefill.chests.isEmpty());
	}

	@Test
	public void legendaryBand() throws Exception {
		ChestRefill plugin = fill(start());
		ChestRefill.cP = ChestRefill.uP = ChestRefill.rP = ChestRefill.eP = 0;
		click(player, Action.RIGHT_CLICK_BLOCK, chest);
		// Each pool holds its own apple object, so identity shows every drawn item came from
		// legendary.
		assertTrue(plugin.legendary.containsAll(drawn(plugin)));
	}
}

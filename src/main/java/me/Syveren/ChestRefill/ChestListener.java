/*
 * Fills a right-clicked chest with random loot when a survival player opens it. Each opening rolls
 * four items from the tier lists held by ChestRefill, using that class's tier percentages. It then
 * writes them into the chest's inventory and clears every other slot. The shared chests map stops
 * a chest from refilling again until ChestRefill's repeating task marks it true.
 */
package me.Syveren.ChestRefill;

import java.util.ArrayList;
import java.util.Random;
import java.util.stream.IntStream;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ChestListener implements Listener {
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if(event.getClickedBlock().getType().equals(Material.CHEST)) {
				if(event.getPlayer().getGameMode() == GameMode.SURVIVAL) {
					// Chests in the world named world_earth are left alone by this handler, so
					// they keep whatever they hold.
					if (!event.getPlayer().getWorld().getName().equals("world_earth")) {
				        Location blockLoc = event.getClickedBlock().getLocation();
				        // A location missing from the map has never been filled, and true means
				        // the repeating task has refreshed it; both allow a fill. False means it
				        // was filled since the last refresh, so the click only opens the chest as
				        // it is.
				        if(!ChestRefill.chests.containsKey(blockLoc) || ChestRefill.chests.get(blockLoc)) {
					    	ArrayList<ItemStack> toAdd = new ArrayList<ItemStack>();
					    	
					    	// Four rolls, each giving one item and one target slot, so a chest
					    	// holds at most four items.
					    	int slots[] = new int[4];
					    	
					    	Random rand = new Random();
					    	for(int i = 0; i < slots.length; i++) {
					    		// The tier is chosen by cumulative thresholds on a value in [0,
					    		// 1). With the defaults 0.6, 0.2, 0.15 and 0.04: 0.3 gives common,
					    		// 0.7 gives uncommon, 0.9 gives rare, 0.97 gives epic, and
					    		// anything from 0.99 up falls to legendary.
					    		double val = Math.random();
					    		if(val < ChestRefill.cP) { if(!ChestRefill.refill.common.isEmpty()) toAdd.add(ChestRefill.refill.common.get(rand.nextInt(ChestRefill.refill.common.size()))); }
					    		else if(val >= ChestRefill.cP && val < ChestRefill.cP + ChestRefill.uP) {
					    			if(!ChestRefill.refill.uncommon.isEmpty()) toAdd.add(ChestRefill.refill.uncommon.get(rand.nextInt(ChestRefill.refill.uncommon.size())));
					    		}
					    		else if(val >= ChestRefill.cP + ChestRefill.uP && val < ChestRefill.cP + ChestRefill.uP + ChestRefill.rP) {
					    			if(!ChestRefill.refill.rare.isEmpty()) toAdd.add(ChestRefill.refill.rare.get(rand.nextInt(ChestRefill.refill.rare.size())));
					    		}
					    		else if(val >= ChestRefill.cP + ChestRefill.uP + ChestRefill.rP && val < ChestRefill.cP + ChestRefill.uP + ChestRefill.rP + ChestRefill.eP) {
					    			if(!ChestRefill.refill.epic.isEmpty()) toAdd.add(ChestRefill.refill.epic.get(rand.nextInt(ChestRefill.refill.epic.size())));
					    		}
					    		else {
					    			if(!ChestRefill.refill.legendary.isEmpty()) toAdd.add(ChestRefill.refill.legendary.get(rand.nextInt(ChestRefill.refill.legendary.size())));
					    		}
					    		// One of the 27 slots of a single chest. A slot picked twice, or a
					    		// roll on an empty pool, leaves one item fewer.
					    		slots[i] = rand.nextInt(27);
					    	}
					    	
					    	// The chest is marked filled before its inventory is written, so later
					    	// clicks skip it until the next refresh.
					    	ChestRefill.chests.put(blockLoc, false);
					    	
					    	Chest chest = (Chest) event.getClickedBlock().getState();
					    	// Slots are visited in ascending order and the rolled items are taken
					    	// in roll order. An item therefore lands in the lowest chosen slot not
					    	// yet used, whatever slot it was rolled with.
					    	for(int i = 0; i < 27; i++) {
					    		int t = i;
					    		if(IntStream.of(slots).anyMatch(x -> x == t) && !toAdd.isEmpty()) {						    			
					    			chest.getInventory().setItem(t, toAdd.get(0));
					    			toAdd.remove(0);
					    		} else {						    			
					    			// Every slot not chosen is emptied, so loot left from an
					    			// earlier fill or items a player put in are removed.
					    			chest.getInventory().setItem(i, new ItemStack(Material.AIR));
					    		}
					    	}
				        }
					}
				}
			}
		}
	}
}

/*
 * Runs with a Shopkeepers jar present, so the plug-in hooks into the Shopkeepers API at startup.
 * Villager trades made by a player get an undismantable tag as lore and a persistent data key.
 * Trades with a villager registered as a shopkeeper are left alone. Tagged items follow later
 * edits to the tag text. When villager items may not be dismantled, the bench refuses them.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With Shopkeepers present: the hook, villager trade tagging, the tag refresh and the refusal of tagged items. */
class VillagerTradeTest extends StandInServerTest {

	/**
	 * The empty Shopkeepers jar created in plugins/ makes the hook succeed.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(true);
	}

	/** Spawns a villager and has the player, who joined, right-click it. */
	static void villager(String player) {
		// The spawn command prints "villager <id>", from which the id is cut for the interact
		// command.
		String id = run("villager 9 64 9").trim().replace("villager ", "");
		run("interact " + player + " " + id);
	}

	@Test
	void shopkeeperTradesAreNeitherTaggedNorBlocked() throws Exception {
		assertTrue(startup.contains("Hooked into Shopkeepers v2.0-standin success!"), startup);
		config("villager-item.toggle", true);
		run("tick 20");
		String id = run("villager 9 64 9").trim().replace("villager ", "");
		run("join sam");
		villager("sam");
		// The first villager becomes a shopkeeper; its sword and its shift-clicked books arrive
		// untouched.
		String out = run("shopkeeper " + id, "join rex", "interact rex " + id, "trade rex DIAMOND_SWORD", "trade rex BOOK 2 shift", "inv rex");
		// The trailing newline makes sure no lore or key follows the amount.
		assertTrue(out.contains("slot 0: DIAMOND_SWORD x1\n"), out);
		assertTrue(out.contains("slot 1: BOOK x2\n"), out);
		// the shopkeeper that rex right-clicked leaves sam's villager trade tagged
		out = run("trade sam IRON_PICKAXE", "inv sam");
		assertTrue(out.contains("IRON_PICKAXE x1 lore=[[Undismantable]]"), out);
	}

	@Test
	void villagerTradeIsTaggedAndShiftClickBlocked() throws Exception {
		config("villager-item.toggle", true);
		run("tick 20");
		run("join sue");
		villager("sue");
		String out = run("trade sue DIAMOND_SWORD", "trade sue BOOK 2 shift", "trade sue IRON_PICKAXE lore=Sharp", "inv sue");
		// The tag is stored both as lore and under the itemdismantle:undismantable key.
		assertTrue(out.contains("slot 0: DIAMOND_SWORD x1 lore=[[Undismantable]] keys=[itemdismantle:undismantable]"), out);
		// The tag is placed ahead of the item's existing lore.
		assertTrue(out.contains("IRON_PICKAXE x1 lore=[[Undismantable], Sharp]"), out);
		// A shift-click trade is blocked outright, so no book reaches the inventory.
		assertFalse(out.contains("BOOK"), out);
	}

	@Test
	void changedTagIsPushedOntoTaggedItems() throws Exception {
		run("join tom");
		villager("tom");
		run("trade tom IRON_PICKAXE");
		// The new tag's colour code is stripped from the output by run, so only the text is
		// matched.
		config("villager-item.tag", "&9[From a villager]");
		String out = run("tick 20", "inv tom");
		assertTrue(out.contains("IRON_PICKAXE x1 lore=[[From a villager]]"), out);
	}

	@Test
	void taggedItemIsRefusedWhenVillagerItemsCannotBeDismantled() throws Exception {
		config("villager-item.can-dismant", false);
		run("tick 20");
		// Places the table and leaves uma sneaking, so the later plain click reopens the bench
		// after the trade.
		openBench("uma", 0);
		run("close uma");
		villager("uma");
		run("trade uma DIAMOND_SWORD", "click uma left 0 64 0");
		// The traded sword is moved from inventory slot 0 into the input slot before the button is
		// pressed.
		String out = run("move uma 0 20", "slot uma 49 left", "show uma");
		assertTrue(out.contains("Item that trade from villager can't be dismantled."), out);
		assertTrue(out.contains("slot 20: DIAMOND_SWORD"), out);
	}
}

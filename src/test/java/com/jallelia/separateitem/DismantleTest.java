/*
 * Runs the dismantle button on a workbench opened by sneak-clicking a crafting table, then checks
 * the player's open inventory, messages, sounds and log file. Slot 20 holds the input and slot 49
 * the button. The outputs land in the three-by-three grid of slots 14 to 16, 23 to 25 and 32 to
 * 34, filled in that order. Each test opens its own bench at its own X, so one player's bench
 * never stands in another's way. Config edits made after the bench opens need 20 ticks, and some
 * tests close and reopen the bench around them.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dismantling one batch or the whole stack, the ignore list, and each refusal. */
class DismantleTest extends StandInServerTest {

	/**
	 * Started without a Shopkeepers jar.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(false);
	}

	@Test
	void leftClickGivesIngredientsBookLogEntryAndSound() throws Exception {
		openBench("ann", 0);
		String out = run("put ann 20 DIAMOND_SWORD sharpness=3", "slot ann 49 left", "show ann");
		assertTrue(out.contains("slot 14: STICK x1"), out);
		assertTrue(out.contains("slot 15: DIAMOND x1"), out);
		// The sword's enchantment comes back stored on a book of its own, in the next free output
		// slot.
		assertTrue(out.contains("slot 16: ENCHANTED_BOOK x1 stored[sharpness 3]"), out);
		assertFalse(out.contains("slot 20:"), out);
		assertTrue(out.contains("[ann] sound ENTITY_EXPERIENCE_ORB_PICKUP"), out);
		// The log file is named by the offline-mode UUID, which is built from "OfflinePlayer:"
		// plus the player's name.
		UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:ann".getBytes(StandardCharsets.UTF_8));
		String log = new String(Files.readAllBytes(new File("plugins/ItemDismantle/log/" + id + ".yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Dismant success Diamond Sword x1"), log);
		// The sound is named in lower case in the config yet played as BLOCK_BELL_USE, so the name
		// is matched regardless of case.
		config("sound.success.type", "block_bell_use");
		run("tick 20");
		out = run("put ann 20 DIAMOND_SWORD", "slot ann 49 left");
		assertTrue(out.contains("[ann] sound BLOCK_BELL_USE"), out);
	}

	@Test
	void rightClickDismantlesTheWholeStack() throws Exception {
		openBench("ben", 1);
		String out = run("put ben 20 CRAFTING_TABLE 3", "slot ben 49 right", "show ben");
		assertTrue(out.contains("slot 14: OAK_PLANKS x3"), out);
		assertFalse(out.contains("slot 20:"), out);
		// passes stop once the stack is smaller than a batch: 8 planks make 2 logs
		out = run("put ben 20 OAK_PLANKS 9", "put ben 14 PAPER", "slot ben 49 right", "show ben");
		assertTrue(out.contains("slot 15: OAK_LOG x2") && out.contains("slot 20: OAK_PLANKS x1"), out);
		// shaped passes too: 8 sticks (a recipe of 4) give 2 planks, durability checks off
		run("close ben");
		config("durability.toggle", false);
		run("tick 20");
		openBench("ben", 1);
		// Two passes of 4 sticks each turn all 8 into 2 planks and empty the input.
		out = run("put ben 20 STICK 8", "slot ben 49 right", "show ben");
		assertTrue(out.contains("slot 14: OAK_PLANKS x2") && !out.contains("slot 20:"), out);
	}

	@Test
	void ignoredItemGivesNoBookOnLeftOrRightClick() throws Exception {
		config("enchantment.ignore.toggle", true);
		config("enchantment.ignore.items", Arrays.asList("DIAMOND_SWORD"));
		run("tick 20");
		openBench("cid", 2);
		// Both clicks must skip the book while still giving back the ingredients.
		for(String click : new String[] {"left", "right"}) {
			String out = run("put cid 20 DIAMOND_SWORD sharpness=3", "slot cid 49 " + click, "show cid");
			assertTrue(out.contains("Item Diamond Sword was in ignore-list"), click + "\n" + out);
			assertTrue(out.contains("DIAMOND x") && out.contains("STICK x"), click + "\n" + out);
			assertFalse(out.contains("ENCHANTED_BOOK"), click + "\n" + out);
		}
		// the message names the item even after the last one of the stack was dismantled
		run("close cid");
		config("durability.toggle", false);
		run("tick 20");
		openBench("cid", 2);
		String out = run("put cid 20 DIAMOND_SWORD sharpness=2", "slot cid 49 right");
		assertTrue(out.contains("Item Diamond Sword was in ignore-list"), out);
	}

	@Test
	void emptyInputClosesTheWorkbench() {
		openBench("dan", 3);
		// Pressing the button with nothing in slot 20 prints the message and then closes the
		// workbench.
		String out = run("slot dan 49 left", "show dan");
		assertTrue(out.contains("Please put item need to dismant"), out);
		assertTrue(out.contains("dan has no inventory open"), out);
	}

	@Test
	void itemWithoutRecipeOrWithBambooRecipeIsRefused() throws Exception {
		openBench("eve", 4);
		String out = run("put eve 20 DIAMOND", "slot eve 49 left");
		// The refusal names the item with its amount, as "Diamond x1".
		assertTrue(out.contains("Item Diamond x1 don't have recipe"), out);
		config("dismantle-to-bamboo", false);
		run("tick 20");
		// With dismantle-to-bamboo off, scaffolding is refused as having no recipe and no bamboo
		// is handed out.
		out = run("put eve 20 SCAFFOLDING 6", "slot eve 49 left", "show eve");
		assertTrue(out.contains("Item Scaffolding x6 don't have recipe"), out);
		assertFalse(out.contains("BAMBOO"), out);
	}

	@Test
	void blackAndWhiteListsRefuseItems() throws Exception {
		config("blacklist.toggle", true);
		// The entry is in lower case yet still blocks DIAMOND_SWORD, so list entries are matched
		// regardless of case.
		config("blacklist.items", Arrays.asList("diamond_sword"));
		run("tick 20");
		openBench("fay", 5);
		String out = run("put fay 20 DIAMOND_SWORD", "slot fay 49 left");
		assertTrue(out.contains("Item Diamond Sword is prohibited in black list"), out);
		run("close fay");
		config("blacklist.toggle", false);
		config("whitelist.toggle", true);
		config("whitelist.items", Arrays.asList("IRON_PICKAXE"));
		run("tick 20");
		openBench("fay", 5);
		out = run("put fay 20 DIAMOND_SWORD", "slot fay 49 left", "show fay");
		assertTrue(out.contains("Item Diamond Sword isn't in white list"), out);
		// A refused item stays in the input slot.
		assertTrue(out.contains("slot 20: DIAMOND_SWORD x1"), out);
		out = run("put fay 20 IRON_PICKAXE", "slot fay 49 left", "show fay");
		assertTrue(out.contains("IRON_INGOT x1"), out);
	}

	@Test
	void restrictLevelsCurseAndLowDurabilityAreRefused() throws Exception {
		config("enchantment.restrict.toggle", true);
		// With a maximum of 2, the Sharpness 3 sword below is refused.
		config("enchantment.restrict.max", 2);
		config("enchantment.no-curse", true);
		run("tick 20");
		openBench("gus", 6);
		String out = run("put gus 20 DIAMOND_SWORD sharpness=3", "slot gus 49 left");
		assertTrue(out.contains("Your input item does not match with restrict requirement"), out);
		// The curse is refused even though the sword's other enchantment level is within the
		// maximum.
		out = run("put gus 20 DIAMOND_SWORD sharpness=1 binding_curse=1", "slot gus 49 left", "show gus");
		assertTrue(out.contains("You can't dismantle item which contains curse enchantment"), out);
		assertFalse(out.contains("DIAMOND x"), out);
		// 250 minus 200 damage leaves 50, which is 20% of 250 and below the 50% that the shipped
		// config asks for; this refusal also closes the bench.
		out = run("put gus 20 IRON_PICKAXE damage=200 efficiency=1", "slot gus 49 left", "show gus");
		assertTrue(out.contains("only 20% of its durability left (50/250)"), out);
		assertTrue(out.contains("gus has no inventory open"), out);
	}

	@Test
	void fullOutputGridRefusesTheItem() {
		openBench("hal", 7);
		// Paper fills all nine output slots, leaving no room for the ingredients.
		for(int slot : new int[] {14, 15, 16, 23, 24, 25, 32, 33, 34}) {
			run("put hal " + slot + " PAPER");
		}
		String out = run("put hal 20 DIAMOND_SWORD", "slot hal 49 left", "show hal");
		// A full grid plays the bamboo-break sound and leaves the sword where it was.
		assertTrue(out.contains("[hal] sound BLOCK_BAMBOO_BREAK"), out);
		assertTrue(out.contains("slot 20: DIAMOND_SWORD x1"), out);
		assertFalse(out.contains("DIAMOND x1"), out);
	}
}

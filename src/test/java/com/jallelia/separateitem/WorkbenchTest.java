/*
 * Covers opening the workbench by sneak-clicking a crafting table, what closing it does with its
 * items, and how it is shut on a refusal or when the block is broken. Each test uses its own table
 * position and player.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Opening the workbench, closing it, and the bench broken under its user. */
class WorkbenchTest extends StandInServerTest {

	/**
	 * Started without a Shopkeepers jar.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(false);
	}

	@Test
	void sneakClickOpensTheWorkbenchOnlyWithPermission() {
		// ivy joins without op and without sneaking, so the right-click opens nothing.
		String out = run("join ivy", "block 0 64 0 CRAFTING_TABLE", "click ivy right 0 64 0", "show ivy");
		assertTrue(out.contains("ivy has no inventory open"), out);
		out = run("sneak ivy on", "click ivy right 0 64 0", "show ivy");
		assertTrue(out.contains("You don't have permissions to access Dismantle WorkBench"), out);
		assertTrue(out.contains("ivy has no inventory open"), out);
		// Granting itemdismantle.use is enough to open the workbench, with the button in slot 49
		// and the border panes set.
		out = run("perm ivy itemdismantle.use", "click ivy right 0 64 0", "show ivy");
		assertTrue(out.contains("slot 49: SUNFLOWER x1 name=\"Dismantle Button\""), out);
		assertTrue(out.contains("slot 0: CYAN_STAINED_GLASS_PANE"), out);
		assertFalse(out.contains("slot 20:") || out.contains("slot 14:"), out);
		UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:ivy".getBytes(StandardCharsets.UTF_8));
		// Opening the bench creates the player's log file, named by the offline-mode UUID.
		assertTrue(new File("plugins/ItemDismantle/log/" + id + ".yml").isFile());
	}

	@Test
	void closingDropsInputAndOutputAtThePlayer() {
		openBench("jon", 1);
		// Five planks give one batch: four become a log and one stays in the input.
		String out = run("put jon 20 OAK_PLANKS 5", "slot jon 49 left", "close jon", "entities");
		// Closing drops both the leftover input and the output at the player's position.
		assertTrue(out.contains("OAK_PLANKS x1, at world 0.0 64.0 0.0"), out);
		assertTrue(out.contains("OAK_LOG x1, at world 0.0 64.0 0.0"), out);
	}

	@Test
	void bothListsOnClosesTheWorkbench() throws Exception {
		config("whitelist.toggle", true);
		config("blacklist.toggle", true);
		run("tick 20");
		// Turning both lists on makes opening print an error and shut the bench.
		String out = openBench("kim", 2) + run("show kim");
		assertTrue(out.contains("Black List and White List is enable together"), out);
		assertTrue(out.contains("kim has no inventory open"), out);
	}

	@Test
	void breakingTheBenchClosesItForItsUser() {
		openBench("lea", 3);
		String out = run("join max", "break max 3 64 0", "show lea");
		// The user is told who broke the bench, and then the workbench is closed.
		assertTrue(out.contains("[lea] ") && out.contains("max broke your Dismantle Workbench\n"), out);
		assertTrue(out.contains("lea has no inventory open"), out);
	}
}

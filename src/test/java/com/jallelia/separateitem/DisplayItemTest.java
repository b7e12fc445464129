/*
 * Checks the item display floating over a bench in use with display-item.enable, and the refusal
 * of a bench to a second player. Each test turns the option on and waits 20 ticks before opening a
 * bench.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With display-item.enable the input floats above the bench, and a bench in use is refused to a second player. */
class DisplayItemTest extends StandInServerTest {

	/**
	 * Started without a Shopkeepers jar.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(false);
	}

	@Test
	void inputFloatsNamedAboveTheBenchUntilEmptiedOrClosed() throws Exception {
		config("display-item.enable", true);
		run("tick 20");
		openBench("nia", 4);
		String out = run("put nia 20 DIAMOND_SWORD", "tick", "entities");
		// A bench at X 4 shows its item at 4.5 65.0 0.5, the centre of the block one block higher,
		// named with its amount.
		assertTrue(out.contains("DIAMOND_SWORD x1, name \"Diamond Sword x1\" shown, at world 4.5 65.0 0.5"), out);
		out = run("slot nia 49 left", "tick", "entities");
		assertFalse(out.contains("DIAMOND_SWORD"), out);
		out = run("put nia 20 IRON_PICKAXE", "tick", "close nia", "tick", "entities");
		// After the close, no named display entity is left.
		assertFalse(out.contains("name \""), out);
	}

	@Test
	void benchInUseIsRefusedToASecondPlayer() throws Exception {
		config("display-item.enable", true);
		run("tick 20");
		openBench("oli", 5);
		// openBench also joins pam as op and has her sneak, so the later plain click is all she
		// needs once the bench is free.
		String out = openBench("pam", 5) + run("show pam");
		assertTrue(out.contains("oli is using Dismantle Workbench"), out);
		assertTrue(out.contains("pam has no inventory open"), out);
		run("close oli", "tick");
		out = run("click pam left 5 64 0", "show pam");
		assertTrue(out.contains("slot 49: SUNFLOWER"), out);
	}
}

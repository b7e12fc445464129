/*
 * Checks what the plug-in does while the server starts and stops. The two tests run in a fixed
 * order because the second stops the server that the first still needs. Startup output is captured
 * once by the base class and checked afterwards.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;

/** The plug-in enabled by the server, then disabled when it stops. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LifecycleTest extends StandInServerTest {

	/**
	 * Started without a Shopkeepers jar, so the hook message at startup is the failure.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(false);
	}

	@Test
	@Order(1)
	void startPrintsBannerSavesConfigAndRegistersTheCommand() {
		assertTrue(startup.contains("ITEM DISMANTLE") && startup.contains("VERSION: \u00a771.0.0"), startup);
		assertTrue(startup.contains("AUTO UPDATE IS LAUNCHED"), startup);
		assertTrue(startup.contains("[ItemDismantle] - Unable to hook into Shopkeepers"), startup);
		assertTrue(CONFIG.isFile());
		assertTrue(run("join yul", "cmd yul dismantle").contains("Use command /dismantle help"));
	}

	/**
	 * Must run after the first test, since it stops the server for good.
	 */
	@Test
	@Order(2)
	void stopClosesWorkbenchesHandsBackTheInputAndStopsAutoUpdate() throws Exception {
		openBench("zed", 0);
		run("put zed 20 DIAMOND_SWORD");
		server.stop();
		String out = run("inv zed", "show zed");
		assertTrue(String.join("\n", server.printed()).contains("[ItemDismantle] - \u00a7fDisabled"));
		// A workbench still open at shutdown hands its input back into the player's inventory.
		assertTrue(out.contains("slot 0: DIAMOND_SWORD x1"), out);
		assertTrue(out.contains("zed has no inventory open"), out);
		// handed back only, not dropped as well
		String world = run("entities");
		assertTrue(world.isEmpty(), world);
		// After the stop, 60 ticks pass without the auto-update task reading the whitelist edit
		// in.
		config("whitelist.toggle", true);
		run("tick 60");
		assertFalse(ConfigUpdateTask.isWhiteList);
	}
}

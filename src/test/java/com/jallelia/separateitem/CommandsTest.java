/*
 * Drives the /dismantle commands through console lines and checks what they print, against one
 * server started for the class. Config edits are written to config.yml and only count after ticks
 * let the auto-update task read them, or after a reload. The base class restores the shipped
 * config before each test and reads it with that same task. So any test that switches auto update
 * off must switch it back on before it ends, or the next test keeps the edited config.
 */
package com.jallelia.separateitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.VersionServer;

/** The config auto-update and the /dismantle commands with their permissions. */
class CommandsTest extends StandInServerTest {

	/**
	 * Started without a Shopkeepers jar; vic joins as op and wes without op, so wes lacks every
	 * itemdismantle node.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		start(false);
		run("join vic op", "join wes");
	}

	@Test
	void commandsRefuseWithoutTheirPermission() {
		// Four commands run by the player without op, each of which needs its own permission node.
		String out = run("cmd wes dismantle autoupdate", "cmd wes dismantle autoupdate toggle", "cmd wes dismantle reload",
				"cmd wes dismantle version");
		for(String node : new String[] {"update.check", "update.toggle", "reload", "version"}) {
			assertTrue(out.contains("You don't have itemdismantle." + node + " to use that command."), node + "\n" + out);
		}
		// None of the four commands may also have run after refusing.
		assertFalse(out.contains("Disabled auto update") || out.contains("Reloaded") || out.contains("Latest version"), out);
	}

	@Test
	void infoCommandsShowTheSettings() throws Exception {
		config("blacklist.toggle", true);
		config("blacklist.items", Arrays.asList("IRON_PICKAXE"));
		// Twenty ticks give the auto-update task time to read the blacklist edits before the info
		// commands show them.
		run("tick 20");
		assertTrue(run("cmd vic dismantle").contains("Use command /dismantle help to see more."));
		String help = run("cmd wes dismantle help");
		assertTrue(help.contains("/dismantle whitelist: Check for dismantable items"), help);
		// The help lists only commands the sender may use, so the reload line is missing for wes.
		assertFalse(help.contains("/dismantle reload"), help);
		assertTrue(run("cmd vic dismantle help").contains("/dismantle reload: Use to reload config plugin."));
		// server.run is called directly, not run, so the colour codes stay in and the exact prefix
		// and status colours can be matched.
		String whitelist = String.join("\n", server.run("cmd vic dismantle whitelist"));
		assertTrue(whitelist.contains("[vic] \u00a76[\u00a7b\u00a7lItemDismantle\u00a76] \u25CB \u00a76Status: \u00a7cfalse"), whitelist);
		String out = run("cmd vic dismantle blacklist");
		// The listed IRON_PICKAXE entry is shown as words, the way StringUtils.format turns
		// DIAMOND_SWORD into Diamond Sword.
		assertTrue(out.contains("Status: true") && out.contains("Total 1 indismantable items:") && out.contains("\u2022 Iron Pickaxe"), out);
		// The console can send these commands too, not only players.
		out = run("cmd console dismantle durability");
		assertTrue(out.contains("Status: true") && out.contains("Percent to dismant: 50"), out);
		out = run("cmd vic dismantle enchant ignorelist");
		assertTrue(out.contains("Status: false") && out.contains("Total 0 ignore items:"), out);
		out = run("cmd vic dismantle enchant restrict");
		assertTrue(out.contains("must be in range [1-10]") && out.contains("Current max level: 10"), out);
	}

	@Test
	void configEditsTakeEffectOnlyWhileUpdateIsOn() throws Exception {
		config("whitelist.toggle", true);
		assertTrue(run("tick 20", "cmd vic dismantle whitelist").contains("Status: true"));
		// With update.toggle off, the whitelist edit that follows is never read in, even after 40
		// ticks.
		config("update.toggle", false);
		run("tick 20");
		config("whitelist.toggle", false);
		assertTrue(run("tick 40", "cmd vic dismantle whitelist").contains("Status: true"));
		String out = run("cmd vic dismantle autoupdate");
		// The status shows "Update: false" for the edited key, while "Toggle" stays true.
		assertTrue(out.contains("Toggle: true") && out.contains("Update: false") && out.contains("Trade-villager: true"), out);
	}

	@Test
	void autoUpdateShowsItsStatusAndTogglesOffAndOn() throws Exception {
		String out = run("cmd vic dismantle autoupdate");
		assertTrue(out.contains("Toggle: true") && out.contains("Time: 1") && out.contains("Trade-villager: true"), out);
		// The toggle command flips the "Toggle" value, which also stops the periodic read, as the
		// unread blacklist edit below shows.
		assertTrue(run("cmd vic dismantle autoupdate toggle").contains("Disabled auto update..."));
		out = run("cmd vic dismantle autoupdate");
		assertTrue(out.contains("Toggle: false") && out.contains("Time: 1"), out);
		config("blacklist.toggle", true);
		assertTrue(run("tick 40", "cmd vic dismantle blacklist").contains("Status: false"));
		// Switching it back on lets the pending edit in within 20 ticks, and leaves auto update on
		// for the reset before the next test.
		assertTrue(run("cmd vic dismantle autoupdate toggle").contains("Auto update enabled..."));
		assertTrue(run("tick 20", "cmd vic dismantle blacklist").contains("Status: true"));
	}

	@Test
	void reloadReadsTheConfigAgain() throws Exception {
		config("display-item.enable", true);
		// The reload applies display-item.enable at once, with no ticks waited for the auto-update
		// task.
		assertTrue(run("cmd vic dismantle reload").contains("Reloaded all configuration!"));
		openBench("vic", 0);
		String out = run("put vic 20 DIAMOND_SWORD", "tick", "entities");
		assertTrue(out.contains("name \"Diamond Sword x1\""), out);
		run("close vic", "tick");
		// with auto update off, the reload alone brings in an edited message
		run("cmd vic dismantle autoupdate toggle", "cmd vic dismantle reload");
		config("message.reload", "Config read again");
		// The output of both reloads is checked together, so the edited text only has to show up
		// in one of them; the last command turns auto update on again for the next test's reset.
		out = run("cmd vic dismantle reload", "cmd vic dismantle reload", "cmd vic dismantle autoupdate toggle");
		assertTrue(out.contains("Config read again"), out);
	}

	@Test
	void versionShowsCurrentAndLatestVersion() throws Exception {
		// Port 0 lets the system pick a free port, read back from the server's address to build
		// the URL.
		HttpServer versions = VersionServer.start(0, "2.5.0");
		String url = "http://127.0.0.1:" + versions.getAddress().getPort() + "/";
		config("version-check.url", url);
		// UpdateChecker reads version-check.url from the loaded config on each call, so the file
		// edit must be reloaded first.
		run("cmd vic dismantle reload");
		String out = run("cmd vic dismantle version");
		assertTrue(out.contains("Current version: 1.0.0") && out.contains("Latest version: 2.5.0"), out);
		// Once the server is gone the read fails, so UpdateChecker only logs the warning with the
		// URL and never calls its consumer.
		versions.stop(0);
		out = run("cmd vic dismantle version");
		assertTrue(out.contains("[WARNING] [ItemDismantle] Unable to check for updates at " + url), out);
		assertFalse(out.contains("Latest version"), out);
	}
}

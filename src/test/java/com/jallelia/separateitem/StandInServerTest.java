package com.jallelia.separateitem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Starts the stand-in server in the working directory (surefire gives each test class a fresh JVM in
 * target/test-server) with the plug-in of the class path, and feeds it console lines.
 */
abstract class StandInServerTest {

	static final File CONFIG = new File("plugins/ItemDismantle/config.yml");
	static StandInServer server;
	static String startup;

	/** A fresh plugins/ folder, with a Shopkeepers jar in it when asked, then the server started. */
	static void start(boolean shopkeepers) throws Exception {
		Path plugins = Paths.get("plugins");
		if(Files.exists(plugins)) {
			try(Stream<Path> files = Files.walk(plugins)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(plugins);
		if(shopkeepers) {
			Files.createFile(plugins.resolve("Shopkeepers-2.1.jar"));
		}
		server = new StandInServer();
		server.start(true);
		startup = String.join("\n", server.printed());
	}

	/** Each test begins from the shipped config.yml, read in by the auto-update task. */
	@BeforeEach
	void resetConfig() throws IOException {
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		run("tick 20");
	}

	/** Runs the console lines; what they printed, colour codes left out. */
	static String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for(String line : lines) {
			server.run(line).forEach(printed -> out.append(printed).append('\n'));
		}
		return out.toString().replaceAll("\u00a7.", "");
	}

	/** Sets a key in plugins/ItemDismantle/config.yml; the auto-update task reads it within 20 ticks. */
	static void config(String path, Object value) throws IOException {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(CONFIG);
		yml.set(path, value);
		yml.save(CONFIG);
	}

	/** The player joins as op, sneaks and clicks a crafting table at X 64 Z; what that printed. */
	static String openBench(String player, int x) {
		return run("join " + player + " op", "block " + x + " 64 0 CRAFTING_TABLE", "sneak " + player + " on",
				"click " + player + " left " + x + " 64 0", "tick");
	}
}

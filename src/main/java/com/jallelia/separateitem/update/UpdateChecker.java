package com.jallelia.separateitem.update;

import com.jallelia.separateitem.ItemDismantle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/**
 * Reads the latest version string from the URL under version-check.url in config.yml.
 */
public class UpdateChecker {

	private ItemDismantle main;
	
	public UpdateChecker(ItemDismantle instance) {
		this.main = instance;
	}
	
	/**
	 * The read runs off the main thread. The consumer gets the first line of the answer; a failed read
	 * logs a warning and hands nothing on.
	 */
	public void getVersion(Consumer<String> consumer) {
		String url = main.getConfig().getString("version-check.url", "http://127.0.0.1:8765/");
		Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
				String version = reader.readLine();
				if(version != null) {
					consumer.accept(version.trim());
				}
			}catch(IOException e) {
				main.getLogger().warning("Unable to check for updates at " + url + ": " + e.getMessage());
			}
		});
	}
}

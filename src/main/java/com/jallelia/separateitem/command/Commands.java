/*
 * Handles the /dismantle command: each subcommand either changes the auto-update timer or reports
 * settings as chat messages. Most reports read message lines from the shared config, using
 * built-in defaults when the config list is empty. They then swap %placeholders% for live values
 * read from static fields of ConfigUpdateTask and send each line through StringUtils. The only
 * state this class changes is the Storage.updateTask map, which holds the running auto-update
 * timer keyed by its scheduler task ID, and the shared config, which reload reads again in place.
 */
package com.jallelia.separateitem.command;

import com.jallelia.separateitem.ItemDismantle;
import com.jallelia.separateitem.storage.Storage;
import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;
import com.jallelia.separateitem.update.UpdateChecker;
import com.jallelia.separateitem.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Executor for the dismantle command, built with the plugin instance.
 */
public class Commands implements CommandExecutor {

	/**
	 * Plugin instance; this class uses it only to build the UpdateChecker for the version
	 * subcommand.
	 */
	private ItemDismantle main;
	
	public Commands(ItemDismantle instance) {
		this.main = instance;
	}
	
	/**
	 * Read once, when the class is loaded, from the plugin registered as "ItemDismantle". It is
	 * static, so every Commands instance shares this one object.
	 */
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("ItemDismantle").getConfig();
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the dismantle command is handled; any other command name falls through to the final
		// return true.
		if (cmd.getName().equalsIgnoreCase("dismantle")) {
			if (args.length == 0) {
				// With no arguments only this hint is sent. No branch below matches an empty args
				// array.
				StringUtils.message(sender, StringUtils.color("\u2022 &cUse command &6/dismantle help &cto see more."));
			}
			if (args.length > 0) {
				// Two-argument subcommands (autoupdate toggle, enchant ignorelist, enchant
				// restrict). Version and help are checked further down for any argument count.
				if (args.length == 2) {
					if (args[0].equalsIgnoreCase("autoupdate")) {
						if (args[1].equalsIgnoreCase("toggle")) {
							if (!sender.hasPermission("itemdismantle.update.toggle")) {
								StringUtils.message(sender, config.getString("message.no-perm.command", "\u2022 &cYou don't have &6%perm% &cto use that command.").replaceAll("%perm%", "itemdismantle.update.toggle"));
								return true;
							}
							// Looks for an existing timer. Any entry in Storage.updateTask counts
							// as the running one, so at most one timer is tracked at a time.
							ConfigUpdateTask updateTask = null;
							// Seconds between runs, 1 if unset. Bukkit counts in ticks at 20 per
							// second, so update.time 3 gives a 60-tick delay and period.
							long time = config.getLong("update.time", 1);
							for (int i : Storage.updateTask.keySet()) {
								ConfigUpdateTask task = Storage.updateTask.get(i);
								if (Storage.updateTask.containsKey(i) && Storage.updateTask.containsValue(task)) {
									updateTask = task;
									break;
								}
							}
							// No timer in the map, so the toggle turns auto update on.
							if (updateTask == null) {
								ConfigUpdateTask task = new ConfigUpdateTask();
								StringUtils.message(sender, StringUtils.color(config.getString("message.update.start", "\u2022 &aAuto update enabled...")));
								task.setRunning(true);
								task.runTaskTimer(Bukkit.getPluginManager().getPlugin("ItemDismantle"), time * 20, time * 20);
								// The task ID exists only after runTaskTimer has scheduled the
								// task, so the map entry is added after scheduling.
								Storage.updateTask.put(task.getTaskId(), task);
								return true;
							}
							// A timer was found, so the toggle turns auto update off. The task is
							// marked not running and removed from the map.
							StringUtils.message(sender, StringUtils.color(config.getString("message.update.stop", "\u2022 &cDisabled auto update...")));
							updateTask.setRunning(false);
							Storage.updateTask.remove(updateTask.getTaskId());						
						}
					}
					if (args[0].equalsIgnoreCase("enchant")) {
						if (args[1].equalsIgnoreCase("ignorelist")) {
							// Static values in ConfigUpdateTask, read at the moment the command
							// runs.
							List<String> items = ConfigUpdateTask.ignoreList;
							boolean isToggle = ConfigUpdateTask.isIgnore;
							List<String> list = config.getStringList("message.ignore-list.check");
							// An empty config list gets these default lines, so the report is
							// never blank.
							if (list == null || list.size() < 0 || list.isEmpty()) {
								list.add("\u25CB &6Status: %boolean%");
								list.add("\u25CB &6Total &b%amount% &aignore &6items:");
							}
							for (String s : list) {
								// Status shows as green "true" or red "false": the § colour code
								// is prefixed to the boolean's text.
								s = s.replaceAll("%boolean%", isToggle ? "§a" + isToggle : "§c" + isToggle);
								if (items == null)
									s = s.replaceAll("%amount%", "0");
								else
									s = s.replaceAll("%amount%", items.size() + "");
								StringUtils.message(sender, StringUtils.color(s));
							}
							// A null ignore list ends here after the summary, with an amount of 0.
							// Otherwise each item is sent on its own line after a bullet.
							if (items == null)
								return true;
							for (String item : items)
								StringUtils.message(sender, new StringBuilder("\u2022 ").append(StringUtils.format(item)).toString());
						}
						if (args[1].equalsIgnoreCase("restrict")) {
							// The level range used by the restrict check. The report only displays
							// it.
							int min = ConfigUpdateTask.min;
							int max = ConfigUpdateTask.max;
							boolean isToggle = ConfigUpdateTask.isRestrict;
							List<String> list = config.getStringList("message.enchant-restrict.check");
							if (list == null || list.size() < 0 || list.isEmpty()) {
								list.add("\u25CB &6Status: %boolean%");
								list.add("\u25CB &cEnchantment level must be in range &6[%min%-%max%]");
								list.add("\u25CB &6Current min level: %minLv%");
								list.add("\u25CB &6Current max level: %maxLv%");
							}
							for (String s : list) {
								s = s.replaceAll("%boolean%", isToggle ? "§a" + isToggle : "§c" + isToggle);
								// A minimum below 1 is shown as 1 in the range line and flagged in
								// red on the current-level line. For example, min 0 and max 5 give
								// "[1-5]" and "0 (must be greater or equals 1)".
								if (min < 1) {
									s = s.replaceAll("%min%", "1");
									s = s.replaceAll("%minLv%", "&c" + min + " (must be greater or equals 1)");
								}
								else {
									s = s.replaceAll("%min%", min + "");
									s = s.replaceAll("%minLv%", "&a" + min);
								}
								s = s.replaceAll("%maxLv%", "&a" + max);
								s = s.replaceAll("%max%", max + "");
								StringUtils.message(sender, StringUtils.color(s));
							}
						}
					}
				}
				// One-argument subcommands. Only autoupdate and reload check a permission.
				// Durability, whitelist and blacklist can be used by anyone.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("autoupdate")) {
						if (!sender.hasPermission("itemdismantle.update.check")) {
							StringUtils.message(sender, config.getString("message.no-perm.command", "\u2022 &cYou don't have &6%perm% &cto use that command.").replaceAll("%perm%", "itemdismantle.update.check"));
							return true;
						}
						// Same lookup as the toggle branch. The %toggle% line is red false when no
						// timer is in the map, otherwise green with the task's running flag.
						ConfigUpdateTask updateTask = null;
						for (int i : Storage.updateTask.keySet()) {
							ConfigUpdateTask task = Storage.updateTask.get(i);
							if (Storage.updateTask.containsKey(i) && Storage.updateTask.containsValue(task)) {
								updateTask = task;
								break;
							}
						}
						List<String> list = config.getStringList("message.update.check");
						if (list == null || list.size() < 0 || list.isEmpty()) {
							list.add("\u25CB &6Toggle: %toggle%");
							list.add("\u25CB &6Update: %boolean%");
							list.add("\u25CB &6Time: &a%sec%");
							list.add("\u2022 &bDurability: %dbStatus%");
							list.add("\u2022 &bWhite-list: %wlStatus%");
							list.add("\u2022 &bBlack-list: %blStatus%");
							list.add("\u2022 &bIgnore-list: %ignStatus%");
							list.add("\u2022 &bRestrict: %rstStatus%");
							list.add("\u2022 &bTrade-villager: %tvStatus%");
						}
						for (String s : list) {
							if (updateTask == null)
								s = s.replaceAll("%toggle%", "§cfalse");
							else
								s = s.replaceAll("%toggle%", "§a" + updateTask.isRunning());
							if (ConfigUpdateTask.isUpdate == false) {
								s = s.replaceAll("%boolean%", "\u00a7c" + ConfigUpdateTask.isUpdate);
							}
							else
								s = s.replaceAll("%boolean%", "\u00a7a" + ConfigUpdateTask.isUpdate);
								// ConfigUpdateTask.time is shown as stored. The timer started by
								// the toggle uses config update.time instead.
								s = s.replaceAll("%sec%", "" + ConfigUpdateTask.time);
								if (ConfigUpdateTask.updateDurability == true)
									s = s.replaceAll("%dbStatus%", "\u00a7a" + ConfigUpdateTask.updateDurability);
								else
									s = s.replaceAll("%dbStatus%", "\u00a7c" + ConfigUpdateTask.updateDurability);	
								if (ConfigUpdateTask.updateWhite == true)
									s = s.replaceAll("%wlStatus%", "\u00a7a" + ConfigUpdateTask.updateWhite);
								else
									s = s.replaceAll("%wlStatus%", "\u00a7c" + ConfigUpdateTask.updateWhite);
								if (ConfigUpdateTask.updateBlack == true)
									s = s.replaceAll("%blStatus%", "\u00a7a" + ConfigUpdateTask.updateBlack);
								else
									s = s.replaceAll("%blStatus%", "\u00a7c" + ConfigUpdateTask.updateBlack);
								if (ConfigUpdateTask.updateIgnore == true)
									s = s.replaceAll("%ignStatus%", "\u00a7a" + ConfigUpdateTask.updateIgnore);
								else
									s = s.replaceAll("%ignStatus%", "\u00a7c" + ConfigUpdateTask.updateIgnore);
								if (ConfigUpdateTask.updateRestrict == true)
									s = s.replaceAll("%rstStatus%", "\u00a7a" + ConfigUpdateTask.updateRestrict);
								else
									s = s.replaceAll("%rstStatus%", "\u00a7c" + ConfigUpdateTask.updateRestrict);	
								if (ConfigUpdateTask.updateTradeVillager == true)
									s = s.replaceAll("%tvStatus%", "\u00a7a" + ConfigUpdateTask.updateTradeVillager);
								else
									s = s.replaceAll("%tvStatus%", "\u00a7c" + ConfigUpdateTask.updateTradeVillager);
								StringUtils.message(sender, StringUtils.color(s));
							}
							// Returns straight after the status report; none of the later
							// one-argument checks can match "autoupdate" anyway.
							return true;
						}
					if (args[0].equalsIgnoreCase("durability")) {
						List<String> list = config.getStringList("message.durability");
						// Shows whether the durability check is on and the percent value from
						// ConfigUpdateTask.
						boolean isToggle = ConfigUpdateTask.hasDurability;
						int percent = ConfigUpdateTask.dbPercent;
						if (list == null || list.size() < 0 || list.isEmpty()) {
							list.add("\u25CB &6Status: %boolean%");
							list.add("\u25CB &6Percent to dismant: &a%percent%");
						}
						for (String s : list) {
							s = s.replaceAll("%boolean%", isToggle ? "§a" + isToggle : "§c" + isToggle);
							s = s.replaceAll("%percent%", percent + "");
							StringUtils.message(sender, StringUtils.color(s));
						}
					}
					// Whitelist report: status and count from the config lines, then one bulleted
					// line per listed item. A null list gives a count of 0 and no item lines.
					if (args[0].equalsIgnoreCase("whitelist")) {
						List<String> items = ConfigUpdateTask.whiteList;
						boolean isToggle = ConfigUpdateTask.isWhiteList;
						List<String> list = config.getStringList("message.white-list.check");
						if (list == null || list.size() < 0 || list.isEmpty()) {
							list.add("\u25CB &6Status: %boolean%");
							list.add("\u25CB &6Total &b%amount% &adismantable &6items:");
						}
						for (String s : list) {
							s = s.replaceAll("%boolean%", isToggle ? "§a" + isToggle : "§c" + isToggle);
							if (items == null)
								s = s.replaceAll("%amount%", "0");
							else {
								s = s.replaceAll("%amount%", items.size() + "");
							}
							StringUtils.message(sender, StringUtils.color(s));
						}
						if (items == null)
							return true;
						for (String item : items) {
							StringUtils.message(sender, new StringBuilder("\u2022 ").append(StringUtils.format(item)).toString());
						}
					}
					// Same layout as the whitelist report, reading the blacklist fields.
					if (args[0].equalsIgnoreCase("blacklist")) {
						List<String> items = ConfigUpdateTask.blackList;
						boolean isToggle = ConfigUpdateTask.isBlackList;
						List<String> list = config.getStringList("message.black-list.check");
						if (list == null || list.size() < 0 || list.isEmpty()) {
							list.add("\u25CB &6Status: %boolean%");
							list.add("\u25CB &6Total &b%amount% &aindismantable &6items:");
						}
						for (String s : list) {
							s = s.replaceAll("%boolean%", isToggle ? "§a" + isToggle : "§c" + isToggle);
							if (items == null)
								s = s.replaceAll("%amount%", "0");
							else {
								s = s.replaceAll("%amount%", items.size() + "");
							}
							StringUtils.message(sender, StringUtils.color(s));
						}
						if (items == null)
							return true;
						for (String item : items) {
							StringUtils.message(sender, new StringBuilder("\u2022 ").append(StringUtils.format(item)).toString());
						}
					}
					if (args[0].equalsIgnoreCase("reload")) {
						if (!sender.hasPermission("itemdismantle.reload")) {
							StringUtils.message(sender, config.getString("message.no-perm.command", "\u2022 &cYou don't have &6%perm% &cto use that command.").replaceAll("%perm%", "itemdismantle.reload"));
							return true;
						}
						// The confirmation is sent before the reload runs, so it goes out even if
						// loading the file fails.
						StringUtils.message(sender, config.getString("message.reload", "\u2022 &aReloaded all configuration!"));
						Bukkit.getPluginManager().getPlugin("ItemDismantle").reloadConfig();
						// reloadConfig makes a new config object. The one held here, which the other
						// classes hold too, is read again in place, as ConfigUpdateTask does.
						try {
							// Reads the file from this fixed path relative to the server's working
							// directory. A read or parse error is only printed, and the command
							// still returns true.
							config.load(new File("plugins/ItemDismantle/config.yml"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Checked for any non-zero argument count, so "/dismantle version x" also reaches
				// here.
				if (args[0].equalsIgnoreCase("version")) {
					if (!sender.hasPermission("itemdismantle.version")) {
						StringUtils.message(sender, config.getString("message.no-perm.command", "\u2022 &cYou don't have &6%perm% &cto use that command.").replaceAll("%perm%", "itemdismantle.version"));
						return true;
					}
					Plugin plugin = Bukkit.getPluginManager().getPlugin("ItemDismantle");
					// The reply is built inside the callback, so nothing is sent until
					// UpdateChecker passes in the latest version string. %version% is the
					// installed version taken from the plugin description.
					new UpdateChecker(main).getVersion(version -> {
						List<String> list = config.getStringList("message.version-check");
						if (list == null || list.size() < 0 || list.isEmpty()) {
							list.add("\u25CB &6Current version: &a%version%");
							list.add("\u25CB &6Latest version: &c%latest%");
						}
						for (String s : list) {
							s = s.replaceAll("%version%", plugin.getDescription().getVersion());
							s = s.replaceAll("%latest%", version);
							StringUtils.message(sender, StringUtils.color(s));
						}
					});
				}
					// Also checked for any argument count. Senders without itemdismantle.help get
					// the six-line list. Senders with it get the longer list that adds reload,
					// version and the autoupdate commands.
					if (args[0].equalsIgnoreCase("help")) {
						if (!sender.hasPermission("itemdismantle.help")) {
							sender.sendMessage("\u25CB §6Commands from ItemDismantle:");
							sender.sendMessage("\u2022 §a/dismantle help: §fDisplay this message again.");
							sender.sendMessage("\u2022 §a/dismantle whitelist: §fCheck for dismantable items");
							sender.sendMessage("\u2022 §a/dismantle blacklist: §f Check for indismantable items");
							sender.sendMessage("\u2022 §a/dismantle enchant ignorelist: §fCheck for ignore items");
							sender.sendMessage("\u2022 §a/dismantle enchant restrict: §fCheck restrict requirement to dismant items.");
							sender.sendMessage("\u2022 §a/dismantle durability: §fCheck durability requirement to dismant items.");
						} else {
							sender.sendMessage("\u25CB §6Commands from ItemDismantle:");
							sender.sendMessage("\u25CB §c/dismantle reload: §fUse to reload config plugin.");
							sender.sendMessage("\u25CB §c/dismantle version: §fUse to check for update of plugin.");
							sender.sendMessage("\u25CB §c/dismantle autoupdate: §fCheck auto-update status.");
							sender.sendMessage("\u25CB §c/dismantle autoupdate toggle: §fToggle auto-update of plugin.");
							sender.sendMessage("\u2022 §a/dismantle help: §fDisplay this message again.");
							sender.sendMessage("\u2022 §a/dismantle whitelist: §fCheck for dismantable items");
							sender.sendMessage("\u2022 §a/dismantle blacklist: §fCheck for indismantable items");
							sender.sendMessage("\u2022 §a/dismantle ignore: §fCheck for ignore items");
							sender.sendMessage("\u2022 §a/dismantle restrict: §fCheck restrict requirement to dismant items.");
							sender.sendMessage("\u2022 §a/dismantle durability: §fCheck durability requirement to dismant items.");
						}
					}
				}
			}
	// Every path returns true, so Bukkit never shows the command's usage text from plugin.yml.
	return true;
	}
}

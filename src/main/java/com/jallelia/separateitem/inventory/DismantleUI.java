/*
 * Builds a dismantling workbench window for one player and reverses crafting recipes on request.
 * The constructor fills every slot with a cancelled filler and then sets an input slot, a button
 * and a 3x3 output grid. The button's handler looks up a shapeless or shaped recipe whose result
 * type matches the input and runs whichever tag, black list, white list, free-space,
 * enchantment-level, curse and durability checks the settings turn on. It then lowers the input by
 * the recipe's result amount, puts one item of each ingredient entry into the grid, turns each
 * enchantment into an enchanted book and logs the success through writeToLog. A right click tries
 * this once per item in the stack, and a left click tries it once. onOpen records the session in
 * the Storage maps under the player's UUID and may start a DisplayItemTask; onClose forwards the
 * event to the slot handlers that drop the input and output items, then stops that task and clears
 * the entries.
 */
package com.jallelia.separateitem.inventory;

import com.jallelia.separateitem.configuration.Config;
import com.jallelia.separateitem.storage.Storage;
import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;
import com.jallelia.separateitem.taskhandler.DisplayItemTask;
import com.jallelia.separateitem.utils.ItemBuilderUtils;
import com.jallelia.separateitem.utils.ItemPush;
import com.jallelia.separateitem.utils.StringUtils;
import com.jallelia.separateitem.utils.UI;
import com.jallelia.separateitem.utils.UIItemStack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.org.apache.commons.lang3.text.WordUtils;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Each instance serves one player's open workbench at one block location. Its own state sits in
 * the fields below, and the session is also listed in the static Storage maps keyed by the
 * player's UUID, which onOpen fills and onClose empties.
 */
public class DismantleUI extends UI {

    /**
     * Static, so every instance shares them, and writeToLog replaces both on each call. They only
     * supply the timestamp used as the log entry's key.
     */
    private static Date date;
    private static SimpleDateFormat format;
    /**
     * The block location of this workbench. Only the display task uses it, when onOpen starts one.
     */
    private Location loc;
    /**
     * Set only in onOpen when display-item.enable is true. onClose reads isDisplay to decide
     * whether dit must be stopped, because dit stays null when the display is off.
     */
    private DisplayItemTask dit;
    private boolean isDisplay;
    /**
     * Fetched once when the class loads, from the plugin registered as ItemDismantle.
     * PluginManager.getPlugin returns null for an unknown name, so loading the class needs that
     * plugin to be present. Every UI text, sound and toggle below is read through this object,
     * with the default given at each call site.
     */
    public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("ItemDismantle").getConfig();
    /**
     * Handle of the one-tick check scheduled in the constructor, kept so onClose can cancel it.
     */
    private BukkitTask task;
    /**
     * Copied from ConfigUpdateTask when the instance is built. The tag checks in the click handler
     * overwrite it with its normalized form, and later clicks in the same session start from that
     * stored value.
     */
    private String tag = ConfigUpdateTask.tag;

    /**
     * Builds the whole layout up front and binds all click logic in anonymous handlers. p is the
     * player who receives every message and sound from this session, and loc is kept for the
     * display task.
     */
    public DismantleUI(Player p, Location loc) {
        // ui.title may use & colour codes, which are translated once per instance here.
        super(54, ChatColor.translateAlternateColorCodes('&', config.getString("ui.title", "&9&lDismantle Workbench")));
        this.loc = loc;
        // These settings are copied into locals once, so a toggle or number that ConfigUpdateTask
        // changes later applies only to workbenches opened afterwards. The lists are held by
        // reference, so only a reassignment on ConfigUpdateTask's side goes unseen by this
        // session.
        boolean isIgnore = ConfigUpdateTask.isIgnore;
        boolean isRestrict = ConfigUpdateTask.isRestrict;
        boolean isBlackList = ConfigUpdateTask.isBlackList;
        boolean isWhiteList = ConfigUpdateTask.isWhiteList;
        boolean hasDurability = ConfigUpdateTask.hasDurability;
        int percent = ConfigUpdateTask.dbPercent;
        int min = ConfigUpdateTask.min;
        int max = ConfigUpdateTask.max;
        List<String> ignoreList = ConfigUpdateTask.ignoreList;
        List<String> blackList = ConfigUpdateTask.blackList;
        List<String> whiteList = ConfigUpdateTask.whiteList;
        // Read once per instance. If it is empty, the restrict checks below append two default
        // lines to this same list, so later clicks in the session find it filled and do not add
        // them again.
        List<String> restrict = config.getStringList("message.enchant-restrict.requirement");
        NamespacedKey key = ConfigUpdateTask.undismantable;
        boolean canDismant = ConfigUpdateTask.canDismant;
        boolean noCurse = ConfigUpdateTask.noCurse;
        // Every index from 0 to 53 gets a filler first. The input slot, the button and the output
        // grid are set after this loop for their own indices.
        for (int i = 0; i < 54; i++) {
            // Material.valueOf needs an exact enum constant name. toUpperCase lets a lower-case
            // ui.background work, but an unknown name throws IllegalArgumentException and the
            // constructor fails.
            setItem(i, new UIItemStack(Material.valueOf(config.getString("ui.background", "CYAN_STAINED_GLASS_PANE").toUpperCase()), " ") {
                @Override
                public void onClick(InventoryClickEvent e) {
                    // Cancelling the click keeps the filler from being picked up, moved or
                    // swapped.
                    e.setCancelled(true);
                }
            });
        }

        // Rejects the session when both the black list and the white list are on. It runs one tick
        // later, after the open has gone through. It cancels itself on the first run in both
        // branches, so the timer never fires twice. It is kept so onClose can cancel it if the
        // inventory closes before that tick.
        task = new BukkitRunnable() {
            @Override
            public void run() {
                if (isBlackList && isWhiteList) {
                    p.closeInventory();
                    StringUtils.message(p, config.getString("message.same-toggle", "• &3Black List &cand &bWhite List &cis enable together , contact GM to disable one."));
                    cancel();
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(Bukkit.getPluginManager().getPlugin("ItemDismantle"), 1L, 1L);

        //input slot close listener
        setItem(20, new UIItemStack(Material.AIR) {
            @Override
            public void onClose(InventoryCloseEvent e) {
                // Runs when onClose forwards the close event. It drops whatever is left in the
                // input slot at the player's feet, and the empty catch ignores any exception from
                // that drop, so the other close handlers still run.
                Player p = (Player) e.getPlayer();
                try {
                    p.getWorld().dropItem(p.getLocation(), getInventory().getItem(20));
                } catch (Exception e1) {
                }
            }
        });

        // The button's lore lines are colour-translated once, when the button is built.
        List<String> lore = new ArrayList<>();
        for (String s : config.getStringList("ui.dismantle-button.lore")) {
            lore.add(ChatColor.translateAlternateColorCodes('&', s));
        }

        // The dismantle button. RIGHT and LEFT clicks are handled below, and any other click type
        // is only cancelled.
        setItem(49, new UIItemStack(new ItemBuilderUtils(Material.valueOf(config.getString("ui.dismantle-button.type", "SUNFLOWER").toUpperCase()), ChatColor.translateAlternateColorCodes('&', config.getString("ui.dismantle-button.name", "&6&lDismantle Button")), lore)) {
            @Override
            public void onClick(InventoryClickEvent e) {
                // Cancelled first, so the button itself never leaves the inventory, whatever the
                // checks below decide.
                e.setCancelled(true);

                if (e.getClick() == ClickType.RIGHT) {
                    // i is the stack read from slot 20. The passes below lower its amount on this
                    // same object and test that amount again, so each pass sees what the earlier
                    // ones left.
                    ItemStack i = getInventory().getItem(20);
                    // getRecipesFromInput returns null for a null stack, so calling it before the
                    // null test is harmless. The match is made on the result type alone.
                    Recipe recipe = getRecipesFromInput(i, p);
                    if (i == null) { //item is null event
                        StringUtils.message(p, config.getString("message.input-not-valid", "&cPlease put item need to dismant"));
                        if (config.getBoolean("sound.enable", true)) {
                            p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.not-valid.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.null.volume", 1), (float) config.getDouble("sound.null.pitch", 1));
                        }
                        p.closeInventory();
                        return;
                    }
                    // Unlike the empty-input case, this only sends a message, and the window stays
                    // open.
                    if (recipe == null) { //dont have recipe event
                        StringUtils.message(p, config.getString("message.no-recipe", "• &cItem &6%name% x%amount% &cdon't have recipe to dismant or have been disabled (bamboo).").replaceAll("%name%", StringUtils.formatItemName(i)).replaceAll("%amount%", String.valueOf(i.getAmount())));
                        return;
                    }

                    // The tag test applies only while canDismant is off and the item carries the
                    // undismantable key as a DOUBLE. Each lore line is then compared on its own,
                    // and the first line that matches ends the whole click.
                    if (i.hasItemMeta()) {
                        if (i.getItemMeta().getLore() != null) {
                            ItemMeta meta = i.getItemMeta();
                            if (meta.hasLore()) { //have lore event
                                for (String s : meta.getLore()) {
                                    if (!canDismant) { //if dont allow to dismant event
                                        if (meta.getPersistentDataContainer().has(key, PersistentDataType.DOUBLE)) { //if have trade villager event
                                            // The configured tag and the line are compared
                                            // without colours. Once non-alphanumerics become
                                            // spaces neither string holds regex metacharacters,
                                            // so a line that reads as the tag blocks the item.
                                            s = ChatColor.stripColor(s);
                                            tag = ChatColor.stripColor(StringUtils.color(tag));
                                            tag = tag.replaceAll("[^a-zA-Z0-9]", " ");
                                            s = s.replaceAll("[^a-zA-Z0-9]", " ");
                                            // matches needs the whole line to equal the tag, so a
                                            // lore line with extra words around the tag text does
                                            // not block the item.
                                            if (s.matches(tag)) {
                                                StringUtils.message(p, StringUtils.color(config.getString("message.indismantable", "• &cItem that trade from villager can't be dismantled.")));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    //black list and white list event
                    if (isBlackList) {
                        // The black list entry is the string and the item type's name is the
                        // pattern. Type names hold only letters, digits and underscores, so this
                        // is an exact comparison that ignores case on the entry side:
                        // diamond_sword blocks DIAMOND_SWORD, but an entry written as DIAMOND_.*
                        // blocks nothing.
                        if (blackList.size() > 0 || !blackList.isEmpty() || blackList != null) {
                            for (String item : blackList) {
                                if (item.toUpperCase().matches(i.getType().toString())) {
                                    StringUtils.message(p, config.getString("message.black-list.exist", StringUtils.color("&cItem &6%name% &cis prohibited in black list")).replaceAll("%name%", StringUtils.format(i.getType().toString())));
                                    return;
                                }
                            }
                        }
                    }
                    if (isWhiteList) {
                        // An empty or null white list ends the click with no message, so nothing
                        // can be dismantled while the white list is on and empty.
                        List<String> tempList = new ArrayList<>();
                        if (whiteList == null || whiteList.size() < 1 || whiteList.isEmpty()) { //dont have anything
                            return;
                        }
                        // As with the black list, an entry matches only when it equals the type
                        // name apart from case. tempList collects those upper-cased entries, so
                        // the contains test below succeeds exactly when at least one matched.
                        for (String item : whiteList) {
                            if (item.toUpperCase().matches(i.getType().toString())) {
                                tempList.add(item.toUpperCase());
                            }
                        }
                        if (!tempList.contains(i.getType().toString())) {
                            StringUtils.message(p, config.getString("message.white-list.not-exist", "• &cItem &6%name% &cisn't in white list").replaceAll("%name%", StringUtils.format(i.getType().toString())));
                            return;
                        }
                    }

                    //finish check everything..
                    int value = i.getAmount();
                    // value is the stack size at the moment of the click and fixes the number of
                    // passes. Each pass checks the current amount again, so a stack of 10 with a
                    // recipe yielding 4 is dismantled twice (10 to 6, then 6 to 2), and the
                    // remaining eight passes do nothing. The pass label lets the ignore-list
                    // checks jump straight to the next pass.
                    pass: for (int amount = 0; amount < value; amount++) {
                        if (recipe instanceof ShapelessRecipe) { //handle shapeless recipe
                            ShapelessRecipe r = (ShapelessRecipe) recipe;
                            // canPush starts true and only the restrict check clears it. The
                            // dismantle further down runs only while it is still true.
                            boolean canPush = true;
                            // The 3x3 output grid, the slots that ItemPush.pushItem fills below.
                            int[] output = {14, 15, 16, 23, 24, 25, 32, 33, 34};
                            int usableSlots = 0;
                            // neededSlots holds one entry per distinct ingredient material and one
                            // per enchantment key on the input. Enchantment keys are namespaced
                            // and contain a colon, so they never equal a material name and only an
                            // empty output slot can satisfy them.
                            List<String> neededSlots = new ArrayList<>();
                            for (ItemStack ii : r.getIngredientList()) {
                                if (ii == null) {
                                    continue;
                                }
                                if (!neededSlots.contains(ii.getType().toString())) {
                                    neededSlots.add(ii.getType().toString());
                                }
                            }
                            if (i.hasItemMeta()) {
                                if (i.getItemMeta().hasEnchants()) {
                                    for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                        if (c == null) {
                                            continue;
                                        }
                                        if (!neededSlots.contains(c.getKey().toString())) {
                                            neededSlots.add(c.getKey().toString());
                                        }
                                    }
                                }
                            }
                            // An output slot counts as usable when it is empty or air, or already
                            // holds a material named in neededSlots.
                            for (int slot : output) {
                                if (getInventory().getItem(slot) == null || getInventory().getItem(slot).getType() == Material.AIR || neededSlots.contains(getInventory().getItem(slot).getType().toString())) {
                                    usableSlots++;
                                }
                            }
                            // Example: two ingredient materials and two enchantments make four
                            // entries. If six of the nine output slots hold unrelated items, only
                            // three are usable, so the click stops with the full sound before
                            // anything is taken from the input.
                            if (neededSlots.size() > usableSlots) {
                                if (config.getBoolean("sound.enable", true)) {
                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.full.type", "BLOCK_BAMBOO_BREAK").toUpperCase()), (float) config.getDouble("sound.full.volume", 1.0), (float) config.getDouble("sound.full.pitch", 1.0));
                                }
                                canPush = false;
                                return;
                            }
                            // With restrict on, an input without meta or without enchantments ends
                            // this pass through continue, so it is not dismantled. A min below 1
                            // ends the whole click.
                            if (isRestrict) {
                                if (!i.hasItemMeta()) {
                                    continue;
                                }
                                if (!i.getItemMeta().hasEnchants()) {
                                    continue;
                                }
                                //check enchants level restrict
                                if (min < 1) {
                                    return;
                                }
                                for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                    if (c == null) {
                                        continue;
                                    }
                                    int lv = i.getItemMeta().getEnchantLevel(c);
                                    // Each enchantment outside min to max inclusive prints the
                                    // restrict lines again and blocks this pass. With min 1 and
                                    // max 3, a level 5 enchantment blocks the pass and a level 3
                                    // one lets it through.
                                    if (lv < min || lv > max) {
                                        if (restrict == null || restrict.isEmpty() || restrict.size() < 1) {
                                            restrict.add("• &cYour input item does not match with restrict requirement.");
                                            restrict.add("• &cPlease check with &b/dismantle enchant restrict");
                                        }
                                        for (String s : restrict) {
                                            StringUtils.message(p, StringUtils.color(s));
                                        }
                                        canPush = false;
                                    }
                                }
                            }
                            // The amount is checked on every pass because earlier passes have
                            // already lowered the stack. Once it falls below the result amount,
                            // this pass and every later one end in the else below.
                            if (i.getAmount() >= r.getResult().getAmount() && canPush) {
                                // With durability on, an input whose damage can be read is tested
                                // against the threshold. An input for which getDamageValue returns
                                // -1 skips this block and falls through to the plain dismantle
                                // after it.
                                if (hasDurability) {
                                    try {
                                        if (getDamageValue(i) != -1) { //if no durability skip

                                            // Passes when the input's damage equals the recipe
                                            // result's damage, or when the remaining durability
                                            // reaches percent of the result type's maximum. Here
                                            // percent is the dbPercent snapshot, while the other
                                            // branches read durability.percent from config.
                                            // getRecipesFromInput matched on type, so both maxima
                                            // come from the same material: with max 250 and
                                            // percent 50 the threshold is 125, so damage 100
                                            // leaves 150 and passes, and damage 150 leaves 100 and
                                            // fails.
                                            if (getDamageValue(i) == getDamageValue(r.getResult()) || getMaxDurability(i.getType()) - getDamageValue(i) >= calcPercent(percent, getMaxDurability(r.getResult().getType()))) {
                                                //check have another durability event
                                                writeToLog(p, i, r.getResult(), value);

                                                // The copy is taken before the amount is lowered, so
                                                // the enchantments are read later from an object the
                                                // decrement does not touch.
                                                ItemStack clone = i.clone();
                                                i.setAmount(i.getAmount() - r.getResult().getAmount());

                                                // One item per ingredient entry goes to the output
                                                // grid, whatever amount the recipe lists for that
                                                // entry.
                                                for (ItemStack ii : r.getIngredientList()) {
                                                    if (ii == null) {
                                                        continue;
                                                    }
                                                    ItemStack clonee = ii.clone();
                                                    clonee.setAmount(1);
                                                    ItemPush.pushItem(getInventory(), true, clonee, output);
                                                }

                                                if (config.getBoolean("sound.enable", true)) {
                                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                                }

                                                // A type on the ignore list still yields its
                                                // ingredients, but no books. Here each entry is used
                                                // as a regex, so DIAMOND_.* covers every type
                                                // starting with DIAMOND_. The continue taken for an
                                                // empty list skips the book step as well, so with
                                                // the ignore list on and empty, this path gives no
                                                // books.
                                                if (isIgnore) {
                                                    if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null || !clone.hasItemMeta() || !clone.getItemMeta().hasEnchants()) {
                                                        continue;
                                                    }
                                                    for (String s : ignoreList) {
                                                        if (clone.getType().toString().matches(s.toUpperCase())) {
                                                            StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                                            continue pass;
                                                        }
                                                    }
                                                }

                                                if (!clone.hasItemMeta() || !clone.getItemMeta().hasEnchants()) {
                                                    continue;
                                                }

                                                // One enchanted book per enchantment, at the same
                                                // level. The true argument to addStoredEnchant keeps
                                                // levels above the normal maximum.
                                                for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                                    if (c == null) {
                                                        continue;
                                                    }
                                                    int level = clone.getItemMeta().getEnchantLevel(c);
                                                    ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                                    meta.addStoredEnchant(c, level, true);
                                                    enchantBook.setItemMeta(meta);
                                                    ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                                }
                                                // Ends the pass, so the plain dismantle below does
                                                // not run a second time for the same pass.
                                                continue;

                                            } else {
                                                // Reaching this else means the damage differs and
                                                // the remaining durability is below the threshold,
                                                // so this test always holds here.
                                                if (getMaxDurability(i.getType()) - getDamageValue(i) < calcPercent(percent, getMaxDurability(r.getResult().getType()))) { //fail event
                                                    for (String s : config.getStringList("message.durability-low")) {
                                                        s = s.replace("%percent%", String.valueOf(config.getInt("durability.percent", 50)));
                                                        // %dbpercent% is the remaining durability times 100
                                                        // over the maximum, with integer division. With max
                                                        // 250 and damage 150, %dbamount% is 100 and
                                                        // %dbpercent% is 40.
                                                        s = s.replace("%dbpercent%", String.valueOf(calcPercentFromItem(getMaxDurability(r.getResult().getType()) - getDamageValue(i), getMaxDurability(r.getResult().getType()))));
                                                        s = s.replace("%dbamount%", String.valueOf((getMaxDurability(r.getResult().getType()) - getDamageValue(i))));
                                                        s = s.replace("%maxdb%", String.valueOf(getMaxDurability(r.getResult().getType())));
                                                        StringUtils.message(p, s);
                                                    }
                                                    if (config.getBoolean("sound.enable", true)) {
                                                        p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.fail.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.fail.volume", 1), (float) config.getDouble("sound.fail.pitch", 1));
                                                    }
                                                    p.closeInventory();
                                                    continue;
                                                }
                                            }
                                        }

                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }

                                }

                                // The plain dismantle, reached when durability is off, when the
                                // damage read as -1, or after an exception above. The log gets
                                // value, the stack size at the click, on every pass.
                                writeToLog(p, i, r.getResult(), value);
                                ItemStack clone = i.clone();
                                i.setAmount(i.getAmount() - r.getResult().getAmount());

                                for (ItemStack ii : r.getIngredientList()) {
                                    if (ii == null) {
                                        continue;
                                    }
                                    ItemStack clonee = ii.clone();
                                    clonee.setAmount(1);
                                    ItemPush.pushItem(getInventory(), true, clonee, output);
                                }

                                if (config.getBoolean("sound.enable", true)) {
                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                }

                                //ignore list
                                if (isIgnore) {
                                    // The same ignore step as in the durability branch, again with
                                    // each entry used as a regex pattern.
                                    if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                        continue;
                                    }
                                    if (!clone.hasItemMeta()) {
                                        continue;
                                    }
                                    if (!clone.getItemMeta().hasEnchants()) {
                                        continue;
                                    }
                                    for (String s : ignoreList) {
                                        if (clone.getType().toString().matches(s.toUpperCase())) {
                                            StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                            continue pass;
                                        }
                                    }
                                }

                                if (!clone.hasItemMeta()) {
                                    continue;
                                }
                                if (!clone.getItemMeta().hasEnchants()) {
                                    continue;
                                }
                                // Each enchantment of the copy becomes a stored enchantment on its
                                // own book, at its original level.
                                for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                    int level = clone.getItemMeta().getEnchantLevel(c);
                                    ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                    meta.addStoredEnchant(c, level, true);
                                    enchantBook.setItemMeta(meta);
                                    ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                }

                            } else {
                                // The stack is now smaller than the result amount. It only
                                // shrinks, so every later pass ends here too.
                                continue;
                            }
                        } else if (recipe instanceof ShapedRecipe) { //handle shaped recipe
                            // The shaped branch follows the same steps as the shapeless one. Its
                            // ingredients come from getIngredientMap, which is keyed by shape
                            // character, so one item is pushed per distinct key rather than per
                            // grid cell.
                            ShapedRecipe r = (ShapedRecipe) recipe;
                            boolean canPush = true;
                            int[] output = {14, 15, 16, 23, 24, 25, 32, 33, 34};
                            int usableSlots = 0;
                            List<String> neededSlots = new ArrayList<>();
                            for (ItemStack ii : r.getIngredientMap().values()) {
                                if (ii == null) {
                                    continue;
                                }
                                if (!neededSlots.contains(ii.getType().toString())) {
                                    neededSlots.add(ii.getType().toString());
                                }
                            }
                            if (i.hasItemMeta()) {
                                if (i.getItemMeta().hasEnchants()) {
                                    for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                        if (c == null) {
                                            continue;
                                        }
                                        if (!neededSlots.contains(c.getKey().toString())) {
                                            neededSlots.add(c.getKey().toString());
                                        }
                                    }
                                }
                            }
                            // The same free-slot count as in the shapeless branch: empty, air, or
                            // already holding a needed material.
                            for (int slot : output) {
                                if (getInventory().getItem(slot) == null || getInventory().getItem(slot).getType() == Material.AIR || neededSlots.contains(getInventory().getItem(slot).getType().toString())) {
                                    usableSlots++;
                                }
                            }
                            if (neededSlots.size() > usableSlots) {
                                if (config.getBoolean("sound.enable", true)) {
                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.full.type", "BLOCK_BAMBOO_BREAK").toUpperCase()), (float) config.getDouble("sound.full.volume", 1.0), (float) config.getDouble("sound.full.pitch", 1.0));
                                }
                                canPush = false;
                                return;
                            }

                            // Restrict works as in the shapeless branch: an input without meta or
                            // enchantments skips the pass, and a min below 1 ends the click.
                            if (isRestrict) { //check restrict event
                                if (!i.hasItemMeta()) {
                                    continue;
                                }
                                if (!i.getItemMeta().hasEnchants()) {
                                    continue;
                                }
                                if (min < 1) {
                                    return;
                                }
                                for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                    if (c == null) {
                                        continue;
                                    }
                                    int lv = i.getItemMeta().getEnchantLevel(c);
                                    if (lv < min || lv > max) {
                                        if (restrict == null || restrict.isEmpty() || restrict.size() < 1) { //restrict list is null
                                            restrict.add("• &cYour input item does not match with restrict requirement.");
                                            restrict.add("• &cPlease check with &b/dismantle enchant restrict");
                                        }
                                        for (String s : restrict) {
                                            StringUtils.message(p, StringUtils.color(s));
                                        }
                                        canPush = false;
                                    }
                                }
                            }

                            // A per-pass amount check, needed for the same reason as in the
                            // shapeless branch.
                            if (i.getAmount() >= r.getResult().getAmount() && canPush) {
                                if (hasDurability) {
                                    try {
                                        if (getDamageValue(i) != -1) { //if no durability skip
                                            // Reads durability.percent from config on each call,
                                            // with a default of 50, instead of the dbPercent
                                            // snapshot used by the shapeless right-click branch.
                                            if (getDamageValue(i) == getDamageValue(r.getResult()) || getMaxDurability(i.getType()) - getDamageValue(i) >= calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) {
                                                //check have another durability event
                                                writeToLog(p, i, r.getResult(), value);

                                                ItemStack clone = i.clone();
                                                i.setAmount(i.getAmount() - r.getResult().getAmount());
                                                // Pushes one item per ingredient map entry, each
                                                // cloned and set to an amount of 1.
                                                for (ItemStack ii : r.getIngredientMap().values()) {
                                                    if (ii == null) {
                                                        continue;
                                                    }
                                                    final ItemStack clonee = ii.clone();
                                                    clonee.setAmount(1);
                                                    ItemPush.pushItem(getInventory(), true, clonee, output);
                                                }

                                                if (config.getBoolean("sound.enable", true)) {
                                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                                }

                                                if (isIgnore) { //ignore list event
                                                    if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                                        continue;
                                                    }
                                                    if (!clone.hasItemMeta()) {
                                                        continue;
                                                    }
                                                    if (!clone.getItemMeta().hasEnchants()) {
                                                        continue;
                                                    }
                                                    for (String s : ignoreList) {
                                                        // Here ignore-list entries are compared with equals
                                                        // after upper-casing, so they must name the type
                                                        // exactly. The shapeless branch treats the same
                                                        // entries as regex patterns.
                                                        if (clone.getType().toString().equals(s.toUpperCase())) {
                                                            StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                                            continue pass;
                                                        }
                                                    }
                                                }
                                                if (!clone.hasItemMeta()) {
                                                    continue;
                                                }
                                                if (!clone.getItemMeta().hasEnchants()) {
                                                    continue;
                                                }
                                                for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                                    if (c == null) {
                                                        continue;
                                                    }
                                                    int level = clone.getItemMeta().getEnchantLevel(c);
                                                    ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                                    meta.addStoredEnchant(c, level, true);
                                                    enchantBook.setItemMeta(meta);
                                                    ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                                }
                                            } else {
                                                // As in the shapeless branch, this test always holds
                                                // in this else. Unlike there, no continue follows,
                                                // so control reaches the continue after the whole
                                                // block.
                                                if (getMaxDurability(i.getType()) - getDamageValue(i) < calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) { //fail event
                                                    for (String s : config.getStringList("message.durability-low")) {
                                                        s = s.replace("%percent%", String.valueOf(config.getInt("durability.percent")));
                                                        s = s.replace("%dbpercent%", String.valueOf(calcPercentFromItem(getMaxDurability(r.getResult().getType()) - getDamageValue(i), getMaxDurability(r.getResult().getType()))));
                                                        s = s.replace("%dbamount%", String.valueOf(getMaxDurability(r.getResult().getType()) - getDamageValue(i)));
                                                        s = s.replace("%maxdb%", String.valueOf(getMaxDurability(r.getResult().getType())));
                                                        StringUtils.message(p, s);
                                                    }
                                                    if (config.getBoolean("sound.enable", true)) {
                                                        p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.fail.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.fail.volume", 1), (float) config.getDouble("sound.fail.pitch", 1));
                                                    }
                                                    p.closeInventory();
                                                }
                                            }
                                        }
                                        // Every durability outcome ends the pass here, including a
                                        // -1 damage value, and the catch also continues. So with
                                        // durability on, this branch never reaches the plain
                                        // dismantle below.
                                        continue;
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        continue;
                                    }
                                }

                                // Reached only when durability is off. Like the shapeless branch,
                                // it logs the stack size from the click on every pass.
                                writeToLog(p, i, r.getResult(), value);
                                ItemStack clone = i.clone();
                                i.setAmount(i.getAmount() - r.getResult().getAmount());
                                for (ItemStack ii : r.getIngredientMap().values()) {
                                    if (ii == null) {
                                        continue;
                                    }
                                    final ItemStack clonee = ii.clone();
                                    clonee.setAmount(1);
                                    ItemPush.pushItem(getInventory(), true, clonee, output);
                                }

                                if (config.getBoolean("sound.enable", true)) {
                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                }

                                //ignore list
                                if (isIgnore) {
                                    if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                        continue;
                                    }
                                    if (!clone.hasItemMeta()) {
                                        continue;
                                    }
                                    if (!clone.getItemMeta().hasEnchants()) {
                                        continue;
                                    }
                                    for (String s : ignoreList) {
                                        // An exact-name comparison, as in the durability branch
                                        // above.
                                        if (clone.getType().toString().equals(s.toUpperCase())) {
                                            StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                            continue pass;
                                        }
                                    }
                                }
                                if (!clone.hasItemMeta()) {
                                    continue;
                                }
                                if (!clone.getItemMeta().hasEnchants()) {
                                    continue;
                                }
                                for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                    if (c == null)
                                        continue;
                                    int level = clone.getItemMeta().getEnchantLevel(c);
                                    ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                    meta.addStoredEnchant(c, level, true);
                                    enchantBook.setItemMeta(meta);
                                    ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                }
                            } else {
                                // The stack has dropped below the result amount, so later passes
                                // end here too.
                                continue;
                            }
                        }
                    }

                }

                //left click event
                if (e.getClick() == ClickType.LEFT) {
                    ItemStack i = getInventory().getItem(20);
                    Recipe recipe = getRecipesFromInput(i, p);
                    if (i == null) {
                        StringUtils.message(p, (config.getString("message.input-not-valid", "&cPlease put item need to dismant")));
                        p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.not-valid.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.null.volume", 1), (float) config.getDouble("sound.null.pitch", 1));
                        p.closeInventory();
                        return;
                    }
                    if (recipe == null) {
                        StringUtils.message(p, StringUtils.color(config.getString("message.no-recipe", "• &cItem &6%name% x%amount% &cdon't have recipe to dismant or have been disabled (bamboo).").replaceAll("%name%", StringUtils.formatItemName(i)).replaceAll("%amount%", String.valueOf(i.getAmount()))));
                        return;
                    }

                    //lore event check first
                    if (i.hasItemMeta()) {
                        // The same tag test as on right click, and it also stores the normalized
                        // tag back into the field.
                        if (i.getItemMeta().getLore() != null) {
                            ItemMeta meta = i.getItemMeta();
                            if (meta.hasLore()) {
                                //have lore event
                                for (String s : meta.getLore()) {
                                    if (!canDismant) { //if dont allow to dismant event
                                        if (meta.getPersistentDataContainer().has(key, PersistentDataType.DOUBLE)) { //if have trade villager event
                                            s = ChatColor.stripColor(s);
                                            tag = ChatColor.stripColor(StringUtils.color(tag));
                                            tag = tag.replaceAll("[^a-zA-Z0-9]", " ");
                                            s = s.replaceAll("[^a-zA-Z0-9]", " ");
                                            if (s.matches(tag)) {
                                                StringUtils.message(p, StringUtils.color(config.getString("message.indismantable", "• &cItem that trade from villager can't be dismantled.")));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    //event black list
                    if (isBlackList) {
                        // The same exact, case-ignoring comparison as the right-click black list,
                        // except that null entries are skipped here.
                        if (blackList.size() > 0 || !blackList.isEmpty() || blackList != null) {
                            for (String item : blackList) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.toUpperCase().matches(i.getType().toString())) {
                                    StringUtils.message(p, config.getString("message.black-list.exist", StringUtils.color("&cItem &6%name% &cis prohibited in black list")).replaceAll("%name%", StringUtils.format(i.getType().toString())));
                                    return;
                                }
                            }
                        }
                    }

                    //event white list
                    if (isWhiteList) {
                        // As on right click, an empty or null white list ends the click without a
                        // message.
                        List<String> tempList = new ArrayList<>();
                        if (whiteList == null || whiteList.size() < 1 || whiteList.isEmpty()) { //dont have anything
                            return;
                        }
                        for (String item : whiteList) {
                            if (item.toUpperCase().matches(i.getType().toString())) {
                                tempList.add(item.toUpperCase());
                            }
                        }
                        if (!tempList.contains(i.getType().toString())) {
                            StringUtils.message(p, config.getString("message.white-list.not-exist", "• &cItem &6%name% &cisn't in white list").replaceAll("%name%", StringUtils.format(i.getType().toString())));
                            return;
                        }
                    }


                    // Only shapeless and shaped recipes reach this point, because
                    // getRecipesFromInput returns no other kind.
                    if (recipe instanceof ShapelessRecipe) { //handle shapeless recipe
                        ShapelessRecipe r = (ShapelessRecipe) recipe;
                        boolean canPush = true;
                        int[] output = {14, 15, 16, 23, 24, 25, 32, 33, 34};
                        int usableSlots = 0;
                        List<String> neededSlots = new ArrayList<>();
                        for (ItemStack ii : r.getIngredientList()) {
                            if (ii == null) {
                                continue;
                            }
                            if (!neededSlots.contains(ii.getType().toString())) {
                                neededSlots.add(ii.getType().toString());
                            }
                        }
                        if (i.hasItemMeta()) {
                            if (i.getItemMeta().hasEnchants()) {
                                for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                    if (c == null) {
                                        continue;
                                    }
                                    if (i.getItemMeta().getEnchants().size() < 1 || i.getItemMeta().getEnchants().isEmpty()) {
                                        break;
                                    }
                                    if (!neededSlots.contains(c.getKey().toString())) {
                                        neededSlots.add(c.getKey().toString());
                                    }
                                }
                            }
                        }
                        // The same free-slot count used by every branch, over the nine output
                        // slots.
                        for (int slot : output) {
                            if (getInventory().getItem(slot) == null || getInventory().getItem(slot).getType() == Material.AIR || neededSlots.contains(getInventory().getItem(slot).getType().toString())) {
                                usableSlots++;
                            }
                        }


                        // Like the other branches, this path needs as many usable slots as entries.
                        if (neededSlots.size() > usableSlots) {
                            if (config.getBoolean("sound.enable", true)) {
                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.full.type", "BLOCK_BAMBOO_BREAK").toUpperCase()), (float) config.getDouble("sound.full.volume", 1.0), (float) config.getDouble("sound.full.pitch", 1.0));
                            }
                            canPush = false;
                            return;
                        }
                        // On left click, an input without meta or enchantments, or a min below 1,
                        // ends the click without dismantling. The first enchantment outside min to
                        // max prints the restrict lines and ends the click, so at most one set of
                        // lines is sent.
                        if (isRestrict) {
                            if (!i.hasItemMeta()) {
                                return;
                            }
                            if (!i.getItemMeta().hasEnchants()) {
                                return;
                            }
                            if (min < 1) {
                                return;
                            }
                            for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                if (c == null) {
                                    continue;
                                }
                                int lv = i.getItemMeta().getEnchantLevel(c);
                                if (lv < min || lv > max) {
                                    if (restrict == null || restrict.isEmpty() || restrict.size() < 1) {
                                        restrict.add("• &cYour input item does not match with restrict requirement.");
                                        restrict.add("• &cPlease check with &b/dismantle enchant restrict");
                                    }
                                    for (String s : restrict) {
                                        StringUtils.message(p, StringUtils.color(s));
                                    }
                                    canPush = false;
                                    return;
                                }
                            }
                        }

                        // This curse check exists only on left click: an input with Curse of
                        // Binding or Curse of Vanishing is refused before anything is taken.
                        if (noCurse) {
                            if (i.hasItemMeta()) {
                                if (i.getItemMeta().hasEnchants()) {
                                    if (i.getItemMeta().hasEnchant(Enchantment.BINDING_CURSE) || i.getItemMeta().hasEnchant(Enchantment.VANISHING_CURSE)) {
                                        StringUtils.message(p, StringUtils.color(config.getString("message.enchant-restrict.no-curse", "• &cYou can't dismantle item which contains &6curse enchantment.")));
                                        canPush = false;
                                        return;
                                    }
                                }
                            }
                        }

                        // No amount check is needed before this dismantle, because
                        // getRecipesFromInput already skipped recipes whose result amount exceeds
                        // the stack, so subtracting it once cannot go below zero.
                        if (canPush) {
                            if (hasDurability) {
                                try {
                                    if (getDamageValue(i) != -1) { //if no durability skip

                                        // The same durability test as on right click, reading
                                        // durability.percent from config. The writeToLog call
                                        // after it receives the recipe's result amount, the count
                                        // actually removed, rather than the stack size.
                                        if (getDamageValue(i) == getDamageValue(r.getResult()) || getMaxDurability(i.getType()) - getDamageValue(i) >= calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) {
                                            //check have another durability event
                                            writeToLog(p, i, r.getResult(), r.getResult().getAmount());
                                            ItemStack clone = i.clone();
                                            i.setAmount(i.getAmount() - r.getResult().getAmount());
                                            for (ItemStack ii : r.getIngredientList()) {
                                                if (ii == null) {
                                                    continue;
                                                }
                                                final ItemStack clonee = ii.clone();
                                                clonee.setAmount(1);
                                                ItemPush.pushItem(getInventory(), true, clonee, output);
                                            }
                                            if (config.getBoolean("sound.enable", true)) {
                                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                            }

                                            // Here an empty ignore list, or a copy without
                                            // enchantments, ends the click before the book step,
                                            // so no books are made in either case.
                                            if (isIgnore) { //ignore list event
                                                if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                                    return;
                                                }
                                                if (!clone.hasItemMeta()) {
                                                    return;
                                                }
                                                if (!clone.getItemMeta().hasEnchants()) {
                                                    return;
                                                }
                                                for (String s : ignoreList) {
                                                    // Each entry is used as a regex, as in the
                                                    // right-click shapeless branch. A match returns, so
                                                    // the ingredients stay in the grid but no books are
                                                    // made.
                                                    if (clone.getType().toString().matches(s.toUpperCase())) {
                                                        StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                                        return;
                                                    }
                                                }
                                            }
                                            if (!clone.hasItemMeta()) {
                                                return;
                                            }
                                            if (!clone.getItemMeta().hasEnchants()) {
                                                return;
                                            }
                                            for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                                if (c == null)
                                                    continue;
                                                int level = clone.getItemMeta().getEnchantLevel(c);
                                                ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                                meta.addStoredEnchant(c, level, true);
                                                enchantBook.setItemMeta(meta);
                                                ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                            }
                                            // Ends the click, so the plain dismantle below does
                                            // not also run.
                                            return;
                                        } else {
                                            // Always true in this else branch. The click ends
                                            // after the message, the sound and the close.
                                            if (getMaxDurability(i.getType()) - getDamageValue(i) < calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) { //fail event
                                                for (String s : config.getStringList("message.durability-low")) {
                                                    s = s.replace("%percent%", String.valueOf(config.getInt("durability.percent", 50)));
                                                    s = s.replace("%dbpercent%", String.valueOf(calcPercentFromItem(getMaxDurability(r.getResult().getType()) - getDamageValue(i), getMaxDurability(r.getResult().getType()))));
                                                    s = s.replace("%dbamount%", String.valueOf((getMaxDurability(r.getResult().getType()) - getDamageValue(i))));
                                                    s = s.replace("%maxdb%", String.valueOf(getMaxDurability(r.getResult().getType())));
                                                    StringUtils.message(p, s);
                                                }
                                                if (config.getBoolean("sound.enable", true)) {
                                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.fail.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.fail.volume", 1), (float) config.getDouble("sound.fail.pitch", 1));
                                                }
                                                p.closeInventory();
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception ee) {
                                    // An exception in the durability block is printed, and the
                                    // plain dismantle below then runs.
                                    ee.printStackTrace();
                                }

                            }

                            // The plain dismantle, reached with durability off, with a -1 damage
                            // value, or after an exception above.
                            writeToLog(p, i, r.getResult(), r.getResult().getAmount());
                            ItemStack clone = i.clone();
                            i.setAmount(i.getAmount() - r.getResult().getAmount());

                            for (ItemStack ii : r.getIngredientList()) {
                                if (ii == null) {
                                    continue;
                                }
                                final ItemStack clonee = ii.clone();
                                clonee.setAmount(1);
                                ItemPush.pushItem(getInventory(), true, clonee, output);
                            }
                            if (config.getBoolean("sound.enable", true)) {
                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                            }

                            if (isIgnore) { //ignore list event
                                if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                    return;
                                }
                                if (!clone.hasItemMeta()) {
                                    return;
                                }
                                if (!clone.getItemMeta().hasEnchants()) {
                                    return;
                                }
                                for (String s : ignoreList) {
                                    // This ignore test uses equals, while the durability branch
                                    // above uses matches, so a regex entry only takes effect on
                                    // the durability path.
                                    if (clone.getType().toString().equals(s.toUpperCase())) {
                                        StringUtils.message(p, config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString())));
                                        return;
                                    }
                                }
                            }
                            if (!clone.hasItemMeta()) {
                                return;
                            }
                            if (!clone.getItemMeta().hasEnchants()) {
                                return;
                            }
                            for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                if (c == null)
                                    continue;
                                int level = clone.getItemMeta().getEnchantLevel(c);
                                ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                meta.addStoredEnchant(c, level, true);
                                enchantBook.setItemMeta(meta);
                                ItemPush.pushItem(getInventory(), true, enchantBook, output);
                            }
                        } else {
                            return;
                        }

                    } else if (recipe instanceof ShapedRecipe) { //handle shaped recipe
                        // The shaped left-click branch repeats the shapeless steps, taking its
                        // ingredients from getIngredientMap.
                        ShapedRecipe r = (ShapedRecipe) recipe;
                        boolean canPush = true;
                        int[] output = {14, 15, 16, 23, 24, 25, 32, 33, 34};
                        int usableSlots = 0;
                        List<String> neededSlots = new ArrayList<>();
                        for (ItemStack ii : r.getIngredientMap().values()) {
                            if (ii == null) {
                                continue;
                            }
                            if (!neededSlots.contains(ii.getType().toString())) {
                                neededSlots.add(ii.getType().toString());
                            }
                        }
                        if (i.hasItemMeta()) {
                            if (i.getItemMeta().hasEnchants()) {
                                for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                    if (c == null) {
                                        continue;
                                    }
                                    if (!neededSlots.contains(c.getKey().toString())) {
                                        neededSlots.add(c.getKey().toString());
                                    }
                                }
                            }
                        }
                        // A slot counts as usable when it is empty, air, or holds a material named
                        // in neededSlots.
                        for (int slot : output) {
                            if (getInventory().getItem(slot) == null || getInventory().getItem(slot).getType() == Material.AIR || neededSlots.contains(getInventory().getItem(slot).getType().toString())) {
                                usableSlots++;
                            }
                        }
                        if (neededSlots.size() > usableSlots) {
                            if (config.getBoolean("sound.enable", true)) {
                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.full.type", "BLOCK_BAMBOO_BREAK").toUpperCase()), (float) config.getDouble("sound.full.volume", 1.0), (float) config.getDouble("sound.full.pitch", 1.0));
                            }
                            canPush = false;
                            return;
                        }
                        // Restrict on left click: missing meta, no enchantments, or a min below 1
                        // ends the click.
                        if (isRestrict) {
                            if (!i.hasItemMeta()) {
                                return;
                            }
                            if (!i.getItemMeta().hasEnchants()) {
                                return;
                            }
                            if (min < 1) {
                                return;
                            }
                            for (Enchantment c : i.getItemMeta().getEnchants().keySet()) {
                                if (c == null) {
                                    continue;
                                }
                                int lv = i.getItemMeta().getEnchantLevel(c);
                                if (lv < min || lv > max) {
                                    if (restrict == null || restrict.isEmpty() || restrict.size() < 1) {
                                        // This branch's default restrict lines use a different
                                        // bullet. Whichever branch first finds the list empty
                                        // decides which pair the list keeps for the rest of the
                                        // session.
                                        restrict.add("○ &cYour input item does not match with restrict requirement.");
                                        restrict.add("○ &cPlease check with &b/dismantle enchant restrict");
                                    }
                                    for (String s : restrict) {
                                        StringUtils.message(p, StringUtils.color(s));
                                    }
                                    canPush = false;
                                    return;
                                }
                            }
                        }

                        // The curse refusal, the same as in the shapeless left-click branch.
                        if (noCurse) {
                            if (i.hasItemMeta()) {
                                if (i.getItemMeta().hasEnchants()) {
                                    if (i.getItemMeta().hasEnchant(Enchantment.BINDING_CURSE) || i.getItemMeta().hasEnchant(Enchantment.VANISHING_CURSE)) {
                                        StringUtils.message(p, StringUtils.color(config.getString("message.enchant-restrict.no-curse", "• &cYou can't dismantle item which contains &6curse enchantment.")));
                                        canPush = false;
                                        return;
                                    }
                                }
                            }
                        }

                        if (canPush) {
                            if (hasDurability) {
                                try {
                                    if (getDamageValue(i) != -1) { //if no durability skip
                                        // The same pass-or-fail durability test as the other
                                        // branches, with the result type's maximum on both sides.
                                        if (getDamageValue(i) == getDamageValue(r.getResult()) || getMaxDurability(i.getType()) - getDamageValue(i) >= calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) {
                                            //check have another durability event
                                            writeToLog(p, i, r.getResult(), r.getResult().getAmount());
                                            ItemStack clone = i.clone();
                                            i.setAmount(i.getAmount() - r.getResult().getAmount());
                                            // One item per distinct shape key, as in the
                                            // right-click shaped branch.
                                            for (ItemStack ii : r.getIngredientMap().values()) {
                                                if (ii == null) {
                                                    continue;
                                                }
                                                final ItemStack clonee = ii.clone();
                                                clonee.setAmount(1);
                                                ItemPush.pushItem(getInventory(), true, clonee, output);
                                            }
                                            if (config.getBoolean("sound.enable", true)) {
                                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                                            }

                                            if (isIgnore) { //ignore list event
                                                if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                                    return;
                                                }
                                                if (!clone.hasItemMeta()) {
                                                    return;
                                                }
                                                if (!clone.getItemMeta().hasEnchants()) {
                                                    return;
                                                }
                                                for (String s : ignoreList) {
                                                    // An exact-name ignore test, where the shapeless
                                                    // left-click durability branch uses a regex.
                                                    if (clone.getType().toString().equals(s.toUpperCase())) {
                                                        StringUtils.message(p, (config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString()))));
                                                        return;
                                                    }
                                                }
                                            }
                                            if (!clone.hasItemMeta()) {
                                                return;
                                            }
                                            if (!clone.getItemMeta().hasEnchants()) {
                                                return;
                                            }
                                            for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                                if (c == null)
                                                    continue;
                                                int level = clone.getItemMeta().getEnchantLevel(c);
                                                ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                                meta.addStoredEnchant(c, level, true);
                                                enchantBook.setItemMeta(meta);
                                                ItemPush.pushItem(getInventory(), true, enchantBook, output);
                                            }
                                            return;
                                        } else {
                                            if (getMaxDurability(i.getType()) - getDamageValue(i) < calcPercent(config.getInt("durability.percent", 50), getMaxDurability(r.getResult().getType()))) { //fail event
                                                for (String s : config.getStringList("message.durability-low")) {
                                                    s = s.replace("%percent%", String.valueOf(config.getInt("durability.percent", 50)));
                                                    s = s.replace("%dbpercent%", String.valueOf(calcPercentFromItem(getMaxDurability(r.getResult().getType()) - getDamageValue(i), getMaxDurability(r.getResult().getType()))));
                                                    s = s.replace("%dbamount%", String.valueOf((getMaxDurability(r.getResult().getType()) - getDamageValue(i))));
                                                    s = s.replace("%maxdb%", String.valueOf(getMaxDurability(r.getResult().getType())));
                                                    StringUtils.message(p, s);
                                                }
                                                if (config.getBoolean("sound.enable", true)) {
                                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.fail.type", "BLOCK_BELL_USE").toUpperCase()), (float) config.getDouble("sound.fail.volume", 1), (float) config.getDouble("sound.fail.pitch", 1));
                                                }
                                                p.closeInventory();
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                            }

                            // The plain dismantle for shaped recipes on left click, logging the
                            // recipe's result amount.
                            writeToLog(p, i, r.getResult(), r.getResult().getAmount());
                            ItemStack clone = i.clone();
                            i.setAmount(i.getAmount() - r.getResult().getAmount());
                            for (ItemStack ii : r.getIngredientMap().values()) {
                                if (ii == null) {
                                    continue;
                                }
                                final ItemStack clonee = ii.clone();
                                clonee.setAmount(1);
                                ItemPush.pushItem(getInventory(), true, clonee, output);
                            }
                            if (config.getBoolean("sound.enable", true)) {
                                p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.success.type", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase()), (float) config.getDouble("sound.success.volume", 1.0), (float) config.getDouble("sound.success.pitch", 1));
                            }

                            // An empty ignore list, no meta or no enchantments on the copy ends
                            // the click before any book is made.
                            if (isIgnore) { //ignore list event
                                if (ignoreList.size() < 1 || ignoreList.isEmpty() || ignoreList == null) {
                                    return;
                                }
                                if (!clone.hasItemMeta()) {
                                    return;
                                }
                                if (!clone.getItemMeta().hasEnchants()) {
                                    return;
                                }
                                for (String s : ignoreList) {
                                    if (clone.getType().toString().equals(s.toUpperCase())) {
                                        StringUtils.message(p, config.getString("message.ignore-list.exist", "&cItem &6%name% &cwas in ignore-list so you didn't get enchanted book when dismant.").replaceAll("%name%", StringUtils.format(clone.getType().toString())));
                                        return;
                                    }
                                }
                            }
                            if (!clone.hasItemMeta()) {
                                return;
                            }
                            if (!clone.getItemMeta().hasEnchants()) {
                                return;
                            }
                            // Each enchantment becomes one stored-enchantment book at the same
                            // level, and the books are pushed into the same output slots as the
                            // ingredients.
                            for (Enchantment c : clone.getItemMeta().getEnchants().keySet()) {
                                if (c == null)
                                    continue;
                                int level = clone.getItemMeta().getEnchantLevel(c);
                                ItemStack enchantBook = new ItemStack(Material.ENCHANTED_BOOK);
                                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantBook.getItemMeta();
                                meta.addStoredEnchant(c, level, true);
                                enchantBook.setItemMeta(meta);
                                ItemPush.pushItem(getInventory(), true, enchantBook, output);
                            }
                        } else {
                            return;
                        }
                    }


                }
            }
        });
        // Each output slot gets its own close handler that drops that slot's contents at the
        // player. The enhanced-for variable is effectively final, which is what lets each
        // anonymous handler capture its own slot index.
        for (int slot : new int[]{14, 15, 16, 23, 24, 25, 32, 33, 34}) {
            setItem(slot, new UIItemStack(Material.AIR) {
                @Override
                public void onClose(InventoryCloseEvent e) {
                    Player p = (Player) e.getPlayer();
                    try {
                        // Any exception from this drop is ignored, so the handlers for the other
                        // slots still run.
                        p.getWorld().dropItem(p.getLocation(), getInventory().getItem(slot));
                    } catch (Exception e1) {
                    }
                }
            });
        }

    }

    /**
     * Forwards the close event to each action from getActions, skipping nulls, so the input and
     * output handlers above drop their items first. It then plays the close sound and removes this
     * player's session entries.
     */
    @Override
    public void onClose(InventoryCloseEvent e) {
        for (UIItemStack action : getActions()) {
            if (action == null) {
                continue;
            }
            action.onClose(e);
        }
        Player p = (Player) e.getPlayer();
        if (config.getBoolean("sound.enable", true)) {
            p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.close.type", "BLOCK_STONE_BUTTON_CLICK_ON").toUpperCase()), (float) config.getDouble("sound.close.volume", 1), (float) config.getDouble("sound.close.pitch", 1));
        }

        // isDisplay is true only if onOpen started a DisplayItemTask, so dit is never used while
        // it is still null.
        if (isDisplay) {
            dit.setRunning(false);
            Storage.workbenchList.remove(p.getUniqueId());
            Storage.displayList.remove(p.getUniqueId());
        }

        // These entries are removed whether or not the display was on.
        Storage.invList.remove(p.getUniqueId());
        Storage.useList.remove(p.getUniqueId());
        // Cancels the one-tick check in case the window closed before it ran.
        task.cancel();

    }

    /**
     * Registers this session for the player. It also starts the display task when
     * display-item.enable is set in Config.getConfig(), which is a different source from the
     * static config used elsewhere in the class.
     */
    @Override
    public void onOpen(InventoryOpenEvent e) {
        Player p = (Player) e.getPlayer();
        if (config.getBoolean("sound.enable", true)) {
            p.playSound(p.getLocation(), Sound.valueOf(config.getString("sound.open.type", "BLOCK_STONE_BUTTON_CLICK_OFF").toUpperCase()), (float) config.getDouble("sound.open.volume", 1), (float) config.getDouble("sound.open.pitch", 1));
        }
        // onClose removes this entry again.
        Storage.invList.put(p.getUniqueId(), this);
        // This local shadows the field. The field is assigned only inside the if, so it keeps its
        // default false when the display is off.
        boolean isDisplay = Config.getConfig().getBoolean("display-item.enable", false);
        if (isDisplay) {
            // The task gets this UI and the block location and is scheduled every tick, starting
            // one tick after opening. onClose later calls setRunning(false) on it and drops it
            // from the display map.
            dit = new DisplayItemTask(this, loc);
            dit.setRunning(true);
            dit.runTaskTimer(Bukkit.getPluginManager().getPlugin("ItemDismantle"), 1L, 1L);
            this.isDisplay = isDisplay;
            Storage.displayList.put(p.getUniqueId(), dit);
        }
    }

    /**
     * Scans every server recipe in iteration order and returns the first shapeless or shaped one
     * whose result type equals the input's type. Meta, damage and enchantments play no part, and
     * other recipe kinds are skipped. A recipe whose result amount is larger than the stack is
     * skipped too, so 3 planks do not match a recipe yielding 4.
     */
    public static Recipe getRecipesFromInput(ItemStack input, Player p) {
        // The iterator is created before the null test, but nothing is read from it when input is
        // null.
        Iterator<Recipe> recipes = Bukkit.recipeIterator();
        if (input == null) {
            return null;
        }
        while (recipes.hasNext()) {
            Recipe recipe = recipes.next();
            if (input.getAmount() < recipe.getResult().getAmount()) {
                continue;
            }

            if (recipe instanceof ShapelessRecipe) { //handle shapeless recipe
                ShapelessRecipe r = (ShapelessRecipe) recipe;
                if (r.getResult().getType() == input.getType()) {
                    // With dismantle-to-bamboo off, the first type match that uses bamboo makes
                    // the whole lookup return null. Later recipes for the same type are not tried.
                    if (!config.getBoolean("dismantle-to-bamboo", true)) {
                        for (ItemStack i : r.getIngredientList()) {
                            if (i == null) {
                                continue;
                            }
                            if (i.getType() == Material.BAMBOO) {
                                return null;
                            }
                        }
                    }
                    return r;
                }
            } else if (recipe instanceof ShapedRecipe) { //handle shaped recipe
                ShapedRecipe r = (ShapedRecipe) recipe;
                if (r.getResult().getType() == input.getType()) {
                    if (!config.getBoolean("dismantle-to-bamboo", true)) {
                        for (ItemStack i : r.getIngredientMap().values()) {
                            if (i == null) {
                                continue;
                            }
                            if (i.getType() == Material.BAMBOO) {
                                return null;
                            }
                        }
                    }
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Returns the damage from the stack's meta, or -1 when the cast or the call throws, for
     * example on a null stack. Callers treat -1 as having no durability.
     */
    public static int getDamageValue(ItemStack item) {
        try {
            // The cast is to the meta interface org.bukkit.inventory.meta.Damageable, not the
            // entity one.
            Damageable meta = (Damageable) item.getItemMeta();
            return meta.getDamage();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns zero for materials that have no durability.
     */
    public static int getMaxDurability(Material type) {
        return type.getMaxDurability();
    }

    /**
     * The integer share of a durability: percent 50 of 250 gives 125. The product is formed before
     * the division, so 33 of 10 gives 3 rather than 0.
     */
    public static int calcPercent(int percent, int totalDurability) {
        return percent * totalDurability / 100;
    }

    /**
     * The inverse of calcPercent, with integer truncation: 100 of 250 gives 40, and 249 of 250
     * gives 99. A total of 0 throws ArithmeticException.
     */
    public static int calcPercentFromItem(int amount, int total) {
        return amount * 100 / total;
    }

    /**
     * Shifts the yaw by 90 degrees, folds it into the range 0 to 360 and buckets it into 90-degree
     * sectors centred on each letter. Yaw 0 gives 270 and S, yaw 90 gives 0 and W, yaw 180 gives
     * 90 and N, and yaw 270 gives 180 and E.
     */
    public static String getCardinalDirection(Location loc) {
        double rotation = (loc.getYaw() - 90.0F) % 360.0F;
        // Java's % keeps the sign of the dividend, so a yaw below 90 leaves a negative remainder
        // that this lifts into range: yaw 30 gives -60, then 300, which is S.
        if (rotation < 0.0D) {
            rotation += 360.0D;
        }
        if ((0.0D <= rotation) && (rotation < 45.0D))
            return "W";
        if ((45.0D <= rotation) && (rotation < 135.0D))
            return "N";
        if ((135.0D <= rotation) && (rotation < 225.0D))
            return "E";
        if ((225.0D <= rotation) && (rotation < 315.0D))
            return "S";
        if ((315.0D <= rotation) && (rotation < 360.0D))
            return "W";
        // Reached only when no range matches, such as for a NaN yaw.
        return null;
    }

    /**
     * Adds one entry to plugins/ItemDismantle/log/<uuid>.yml, relative to the server's working
     * directory, keyed by the time to the second. Two calls for the same player within one second
     * share a key, so the later entry replaces the earlier one, which can happen across the passes
     * of one right click.
     */
    public static void writeToLog(Player p, ItemStack i, ItemStack result, int value) {
        date = new Date();
        format = new SimpleDateFormat("dd-MM-yyyy|HH:mm:ss");
        File log = new File("plugins/ItemDismantle/log/" + p.getUniqueId() + ".yml");
        // createNewFile throws IOException when the log folder does not exist. The error is
        // printed and the method goes on.
        if (!log.exists()) {
            try {
                log.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Loads the existing entries, so the save below writes the file back with them plus the
        // new one.
        FileConfiguration configuration = YamlConfiguration.loadConfiguration(log);
        // DIAMOND_SWORD becomes Diamond Sword.
        String name = WordUtils.capitalizeFully(i.getType().toString().replace("_", " "));
        try {
            // The detailed default, with damage and remaining percent, is used when the damage
            // value is not 1, the result type has a max durability and the item is not a solid
            // block. Other items get the short default.
            if(getDamageValue(i) != 1 && getMaxDurability(result.getType()) != 0 && (!i.getType().isBlock() || !i.getType().isSolid())) {
                // The default text is built before the config lookup, so calcPercentFromItem runs
                // even when a log format is configured; types with max durability 0, which it
                // cannot divide by, take the short default below. For max 250 and damage 50 the
                // default ends in (50/80%).
                String msg = config.getString("log", "Dismant success " + name + " x" + value + "(" + getDamageValue(i) + "/" + calcPercentFromItem(getMaxDurability(result.getType()) - getDamageValue(i), getMaxDurability(result.getType())) + "%)");
                // A configured log string may use %item% and %item_amount%. The built-in defaults
                // contain neither, so they pass through unchanged.
                msg = msg.replaceAll("%item%", name).replaceAll("%item_amount%", value+"");
                // The key is the timestamp in brackets. The date format has no dots, so it stays a
                // single top-level key rather than a nested path.
                configuration.set("[" + format.format(date) + "]", msg);
            } else {
                // The short default, without durability figures, with the same placeholders as
                // above.
                String msg = config.getString("log", "Dismant success " + name + " x" + value);
                msg = msg.replaceAll("%item%", name).replaceAll("%item_amount%", value+"");
                configuration.set("[" + format.format(date) + "]", msg);
            }
        } catch (Exception ignored) {

        }
        try {
            // Saving rewrites the whole file on every call.
            configuration.save(log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}

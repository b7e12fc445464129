// Stand-in server (not a Minecraft server): a plain host for Bukkit plug-ins. It loads plugins/*.jar,
// has one world, players and villagers that the console lines of standard input play, and a recipe book
// of a few vanilla recipes. It prints what players are sent, the console's messages and the log.
// No physics, mobs, networking or real time: ticks advance only with "tick".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInServer implements Server {

    final StandInWorld world = new StandInWorld();
    final StandInPluginManager plugins = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    public StandInServer() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    print(trace.toString().trim());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        shaped(Material.DIAMOND_SWORD, 1, "X|X|#", 'X', Material.DIAMOND, '#', Material.STICK);
        shaped(Material.IRON_PICKAXE, 1, "XXX| # | # ", 'X', Material.IRON_INGOT, '#', Material.STICK);
        shaped(Material.STICK, 4, "#|#", '#', Material.OAK_PLANKS);
        shaped(Material.CRAFTING_TABLE, 1, "##|##", '#', Material.OAK_PLANKS);
        shaped(Material.SCAFFOLDING, 6, "I~I|I I|I I", 'I', Material.BAMBOO, '~', Material.STRING);
        recipes.add(new ShapelessRecipe(new ItemStack(Material.OAK_PLANKS, 4),
                Arrays.asList(new ItemStack(Material.OAK_LOG))));
        recipes.add(new ShapelessRecipe(new ItemStack(Material.BOOK), Arrays.asList(new ItemStack(Material.PAPER),
                new ItemStack(Material.PAPER), new ItemStack(Material.PAPER), new ItemStack(Material.LEATHER))));
    }

    /** A shaped recipe: rows split by '|', then pairs of key and material; other characters map to null. */
    private void shaped(Material result, int amount, String shape, Object... keys) {
        Map<Character, ItemStack> ingredients = new HashMap<>();
        for (char key : shape.replace("|", "").toCharArray()) {
            ingredients.put(key, null);
        }
        for (int i = 0; i < keys.length; i += 2) {
            ingredients.put((Character) keys[i], new ItemStack((Material) keys[i + 1]));
        }
        recipes.add(new ShapedRecipe(new ItemStack(result, amount), ingredients));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.start(false);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Starts the server in the working directory: plugins/Shopkeepers*.jar registers the Shopkeepers
     * stand-in, every other plugins/*.jar is loaded, and with fromClassPath the plug-in whose plugin.yml
     * lies on the class path too (as tests start it). Then each plug-in is enabled.
     */
    public void start(boolean fromClassPath) throws Exception {
        Bukkit.setServer(this);
        File folder = new File("plugins");
        folder.mkdirs();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        for (File jar : jars) {
            if (jar.getName().startsWith("Shopkeepers")) {
                plugins.register(new StandInShopkeepers(), new PluginDescriptionFile("Shopkeepers", "2.0-standin",
                        Collections.singletonList("stand-in")), new HashMap<>());
            }
        }
        for (File jar : jars) {
            if (!jar.getName().startsWith("Shopkeepers")) {
                plugins.loadJar(jar);
            }
        }
        if (fromClassPath) {
            URL description = getClass().getClassLoader().getResource("plugin.yml");
            plugins.load(description, getClass().getClassLoader());
        }
        plugins.enableAll();
    }

    /** Disables the plug-ins and lets asynchronous tasks finish. */
    public void stop() {
        plugins.disableAll();
        scheduler.awaitAsync();
    }

    public synchronized void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    /** Everything printed so far. */
    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** Runs one console line and returns what it printed, asynchronous tasks it started included. */
    public List<String> run(String line) {
        int from = printed().size();
        try {
            console(line.trim(), line.trim().split("\\s+"));
        } catch (RuntimeException e) {
            print("Console line failed: " + line + " (" + e + ")");
        }
        scheduler.awaitAsync();
        List<String> all = printed();
        return all.subList(from, all.size());
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private StandInEntity entity(String id) {
        for (StandInEntity entity : world.entities) {
            if (String.valueOf(entity.id).equals(id)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity " + id);
    }

    private void console(String line, String[] a) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        switch (a[0]) {
            case "join":
                if (players.containsKey(a[1])) {
                    print(a[1] + " is already online");
                    break;
                }
                // Unlike a Bukkit server, joining calls no PlayerJoinEvent, and the join message
                // is only printed, not sent to the players who are online.
                players.put(a[1], new StandInPlayer(this, a[1], a.length > 2 && a[2].equals("op")));
                print(a[1] + " joined the game");
                break;
            case "perm":
                player(a[1]).permissions.add(a[2]);
                break;
            case "sneak":
                player(a[1]).sneaking = a[2].equals("on");
                break;
            case "block":
                world.setType(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Material.valueOf(a[4].toUpperCase()));
                break;
            case "click":
                plugins.callEvent(new PlayerInteractEvent(player(a[1]), a[2].equals("left") ? Action.LEFT_CLICK_BLOCK
                        : Action.RIGHT_CLICK_BLOCK, block(a, 3), EquipmentSlot.HAND));
                break;
            case "break":
                BlockBreakEvent breaking = new BlockBreakEvent(block(a, 2), player(a[1]));
                plugins.callEvent(breaking);
                if (!breaking.isCancelled()) {
                    // A block break that is not cancelled only turns the block to AIR, and nothing
                    // drops, unlike a server, where the broken block drops its items.
                    world.setType(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Material.AIR);
                }
                break;
            case "cmd":
                command(a[1].equals("console") ? console : player(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
                break;
            case "put":
                put(player(a[1]), line, a);
                break;
            case "move":
                StandInPlayer mover = player(a[1]);
                Inventory into = mover.open != null ? mover.open : mover.getInventory();
                // Items go straight from the player's own inventory into the target slot,
                // replacing what was there, and no inventory event is called, so plug-ins can
                // neither see nor cancel the move as they could on a server.
                into.setItem(Integer.parseInt(a[3]), mover.getInventory().getItem(Integer.parseInt(a[2])));
                mover.getInventory().setItem(Integer.parseInt(a[2]), null);
                break;
            case "slot":
                StandInPlayer clicker = player(a[1]);
                if (clicker.open == null) {
                    print(a[1] + " has no inventory open");
                    break;
                }
                // Only the event is called: whether it is cancelled or not, no item moves, whereas
                // a server would carry out a click that is not cancelled.
                plugins.callEvent(new InventoryClickEvent(clicker.open, clicker.open, Integer.parseInt(a[2]),
                        ClickType.valueOf(a[3].toUpperCase()), clicker));
                break;
            case "show":
                StandInPlayer viewer = player(a[1]);
                if (viewer.open == null) {
                    print(a[1] + " has no inventory open");
                } else {
                    ((StandInInventory) viewer.open).show(this);
                }
                break;
            case "inv":
                ((StandInInventory) player(a[1]).getInventory()).show(this);
                break;
            case "close":
                player(a[1]).closeInventory();
                break;
            case "tick":
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    scheduler.tick();
                }
                break;
            case "entities":
                world.entities.stream().filter(entity -> entity instanceof StandInItem).forEach(item -> print(item.toString()));
                break;
            case "villager":
                StandInVillager villager = new StandInVillager(block(a, 1).getLocation());
                world.entities.add(villager);
                print("villager " + villager.id);
                break;
            case "shopkeeper":
                ((StandInShopkeepers) StandInShopkeepers.registry()).add(entity(a[1]));
                break;
            case "interact":
                plugins.callEvent(new PlayerInteractAtEntityEvent(player(a[1]), entity(a[2])));
                break;
            case "trade":
                int tradeLore = line.indexOf(" lore=");
                String[] t = tradeLore >= 0 ? line.substring(0, tradeLore).split("\\s+") : a;
                trade(player(t[1]), Material.valueOf(t[2].toUpperCase()), t.length > 3 && !t[3].equals("shift") ? Integer.parseInt(t[3]) : 1,
                        t[t.length - 1].equals("shift"), tradeLore >= 0 ? line.substring(tradeLore + " lore=".length()) : null);
                break;
            case "stop":
                stop();
                break;
            default:
                print("Unknown console line: " + line);
        }
    }

    private org.bukkit.block.Block block(String[] a, int from) {
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = plugins.commands.get(label.toLowerCase());
        if (command == null) {
            print("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, label, args);
        } catch (Throwable e) {
            logger.log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
        }
    }

    /** put NAME SLOT MATERIAL [AMOUNT] [damage=N] [KEY=LEVEL ...] [lore=TEXT] */
    private void put(StandInPlayer player, String line, String[] a) {
        int loreAt = line.indexOf(" lore=");
        if (loreAt >= 0) {
            a = line.substring(0, loreAt).split("\\s+");
        }
        ItemStack stack = new ItemStack(Material.valueOf(a[3].toUpperCase()));
        StandInItemMeta meta = (StandInItemMeta) stack.getItemMeta();
        for (int i = 4; i < a.length; i++) {
            String[] pair = a[i].split("=", 2);
            if (pair.length == 1) {
                stack.setAmount(Integer.parseInt(a[i]));
            } else if (pair[0].equals("damage")) {
                meta.setDamage(Integer.parseInt(pair[1]));
            } else if (Enchantment.getByKey(pair[0]) != null) {
                meta.addEnchant(Enchantment.getByKey(pair[0]), Integer.parseInt(pair[1]));
            } else {
                throw new IllegalArgumentException("unknown enchantment " + pair[0]);
            }
        }
        if (loreAt >= 0) {
            meta.setLore(Collections.singletonList(line.substring(loreAt + " lore=".length())));
        }
        stack.setItemMeta(meta);
        (player.open != null ? player.open : player.getInventory()).setItem(Integer.parseInt(a[2]), stack);
    }

    /** The player takes a trade result: a click on slot 2 of a merchant inventory holding it. */
    private void trade(StandInPlayer player, Material type, int amount, boolean shift, String lore) {
        Inventory merchant = new StandInInventory(null, InventoryType.MERCHANT, 3);
        ItemStack result = new ItemStack(type, amount);
        if (lore != null) {
            ItemMeta meta = result.getItemMeta();
            meta.setLore(Collections.singletonList(lore));
            result.setItemMeta(meta);
        }
        merchant.setItem(2, result);
        // A shift click adds the same single result stack as a plain click, where a server would
        // take as many trades as fit.
        InventoryClickEvent click = new InventoryClickEvent(merchant, merchant, 2, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT, player);
        plugins.callEvent(click);
        if (!click.isCancelled()) {
            player.getInventory().addItem(merchant.getItem(2));
        }
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return plugins;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken now, so players who join later are not in it, unlike Bukkit's collection,
        // which is a live view of who is online.
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Iterator<Recipe> recipeIterator() {
        // Iterates over a copy of the few recipes set up in the constructor, so unlike Bukkit's
        // recipe iterator, remove cannot take a recipe off the server.
        return new ArrayList<>(recipes).iterator();
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The title is ignored and the size is not checked, while Bukkit requires a chest size
        // that is a multiple of 9 and shows the given title.
        return new StandInInventory(owner, InventoryType.CHEST, size);
    }
}

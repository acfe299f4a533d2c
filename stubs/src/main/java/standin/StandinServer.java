// Stand-in for the Paper server, not Minecraft: see the class comment below.
package standin;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server, not Minecraft: it loads the plug-in that plugin.yml on the class
 * path names, with its data folder in [server folder]/plugins/[name], runs its commands and fires its
 * events, driven by the console lines that the README lists. main takes the server folder as its
 * argument ("server" without one) and reads the lines from standard input.
 */
public class StandinServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final Logger logger;
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<Recipe> recipes = new ArrayList<>();
    final StandinWorld world = new StandinWorld(this);
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants everything; on Paper the console, although op, still lacks permissions whose
            // default is false.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    public StandinServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = logger("Server");
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "server"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    /** Loads the plug-in from plugin.yml, declares its commands and permissions, and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, ?>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand(command)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, values) -> permissionDefaults.put(permission, String.valueOf(values.get("default"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), logger(name));
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Runs one console line; one that cannot run gives a single [error] line. */
    public void handle(String line) {
        String[] word = line.strip().split("\\s+");
        try {
            if (word[0].equals("join")) {
                players.put(word[1].toLowerCase(Locale.ROOT), new StandinPlayer(this, word[1], word.length > 2 && word[2].equals("op")));
            } else if (word[0].equals("recipes")) {
                recipes.forEach(recipe -> print("[recipe] " + describe((ShapedRecipe) recipe)));
            } else if (word[0].endsWith(":") && word.length > 1) {
                String name = word[0].substring(0, word[0].length() - 1);
                CommandSender sender = name.equals("console") ? console : getPlayer(name);
                if (sender == null) throw new IllegalArgumentException("no player named " + name);
                if (word[1].startsWith("/")) {
                    String label = word[1].substring(1);
                    PluginCommand command = getPluginCommand(label);
                    if (command == null) throw new IllegalArgumentException("unknown command " + word[1]);
                    command.execute(sender, label, Arrays.copyOfRange(word, 2, word.length));
                } else if (sender instanceof StandinPlayer player) {
                    act(player, word);
                } else {
                    throw new IllegalArgumentException("only players can do that");
                }
            } else if (!line.isBlank()) {
                throw new IllegalArgumentException("unknown line");
            }
        } catch (RuntimeException e) {
            print("[error] " + line.strip() + ": " + e);
        }
    }

    private void act(StandinPlayer player, String[] word) {
        StandinPlayerInventory inventory = player.inventory;
        ItemStack held = inventory.getItemInMainHand();
        switch (word[1]) {
            case "click" -> click(player, Integer.parseInt(word[2]));
            case "close" -> player.view = null;
            case "open" -> player.openInventory(new StandinInventory(InventoryType.valueOf(word[2].toUpperCase(Locale.ROOT))));
            case "give" -> inventory.setItem(inventory.firstEmpty(), new ItemStack(material(word[2]), word.length > 3 ? Integer.parseInt(word[3]) : 1));
            case "hold" -> {
                callEvent(new PlayerItemHeldEvent(player, Integer.parseInt(word[2])));
                // Set even when a listener cancelled the event; on Paper a cancelled
                // PlayerItemHeldEvent keeps the previous slot.
                inventory.setHeldItemSlot(Integer.parseInt(word[2]));
            }
            case "wear" -> wear(player, Integer.parseInt(word[2]));
            case "pickup" -> {
                EntityPickupItemEvent event = new EntityPickupItemEvent(player, new StandinEntity.Dropped(this, new ItemStack(material(word[2])), player.getLocation()));
                callEvent(event);
                // Added even if the event was cancelled, whereas Paper leaves a cancelled pickup
                // on the ground.
                inventory.addItem(event.getItem().getItemStack());
            }
            case "craft" -> craft(player, word[2]);
            case "use" -> callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held.getType().isAir() ? null : held, EquipmentSlot.HAND));
            case "hit" -> damage(new EntityDamageByEntityEvent(player, target(word[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(word[3])));
            case "shoot" -> damage(new EntityDamageByEntityEvent(new StandinEntity.Shot(this, player), target(word[2]), DamageCause.PROJECTILE, Double.parseDouble(word[3])));
            case "fall" -> damage(new EntityDamageEvent(player, DamageCause.FALL, Double.parseDouble(word[2])));
            case "sprint" -> {
                callEvent(new PlayerToggleSprintEvent(player, word[2].equals("on")));
                print("[speed] " + player.getName() + " " + player.speed);
            }
            case "mine" -> callEvent(new BlockDamageEvent(player, held));
            case "wear-out" -> {
                PlayerItemDamageEvent event = new PlayerItemDamageEvent(player, held, Integer.parseInt(word[2]));
                callEvent(event);
                // Applied even if the event was cancelled; on Paper a cancelled
                // PlayerItemDamageEvent leaves the item's durability as it was.
                held.setDurability((short) (held.getDurability() + event.getDamage()));
                print("[durability] " + player.getName() + " " + held.getType() + " lost " + event.getDamage() + ", damage " + held.getDurability());
            }
            case "kill" -> die(target(word[2]), player);
            case "die" -> die(player, null);
            case "show" -> show(player);
            default -> throw new IllegalArgumentException("unknown action " + word[1]);
        }
    }

    /** A left click with an empty cursor: unless cancelled, the clicked stack is taken onto the cursor. */
    private void click(StandinPlayer player, int rawSlot) {
        if (player.view == null) throw new IllegalStateException(player.getName() + " has no open view");
        InventoryClickEvent event = new InventoryClickEvent(player.view, rawSlot);
        callEvent(event);
        ItemStack taken = event.getCurrentItem();
        if (!event.isCancelled() && taken != null) {
            event.setCurrentItem(null);
            print("[cursor] " + player.getName() + " took " + describe(taken));
        }
    }

    /** Moves the stack in an inventory slot into the armour slot that fits it, then tells the listeners. */
    private void wear(StandinPlayer player, int slot) {
        ItemStack item = player.inventory.getItem(slot);
        String type = item.getType().name();
        EquipmentSlot armour = type.endsWith("_HELMET") ? EquipmentSlot.HEAD
                : type.endsWith("_CHESTPLATE") || type.equals("ELYTRA") ? EquipmentSlot.CHEST
                : type.endsWith("_LEGGINGS") ? EquipmentSlot.LEGS
                : type.endsWith("_BOOTS") ? EquipmentSlot.FEET : null;
        if (armour == null) throw new IllegalArgumentException(type + " is not armour");
        player.inventory.setItem(slot, player.inventory.getItem(armour));
        player.inventory.setItem(armour, item);
        callEvent(new PlayerArmorChangeEvent(player, armour, item));
    }

    /** Crafts a registered recipe's result (by key) or one plain item; unless cancelled the result lands in the inventory. */
    private void craft(StandinPlayer player, String what) {
        ItemStack result = recipes.stream().map(recipe -> (ShapedRecipe) recipe)
                .filter(recipe -> recipe.getKey().toString().equals(what) || recipe.getKey().getKey().equals(what))
                .map(ShapedRecipe::getResult).findFirst().orElseGet(() -> new ItemStack(material(what)));
        StandinInventory grid = new StandinInventory(InventoryType.WORKBENCH);
        grid.setItem(0, result);
        CraftItemEvent event = new CraftItemEvent(new StandinView(grid, player));
        callEvent(event);
        if (!event.isCancelled()) player.inventory.addItem(grid.getItem(0));
    }

    /** The damage left after the listeners is taken from the victim's health. */
    private void damage(EntityDamageEvent event) {
        callEvent(event);
        StandinPlayer victim = (StandinPlayer) event.getEntity();
        // Applied even if the event was cancelled; on Paper a cancelled damage event deals no
        // damage.
        victim.health = Math.max(0, victim.health - event.getDamage());
        String line = "[damage] " + victim.getName() + " took " + event.getDamage() + ", health " + victim.health;
        if (event instanceof EntityDamageByEntityEvent byEntity) {
            Entity damager = byEntity.getDamager();
            StandinPlayer attacker = (StandinPlayer) (damager instanceof Arrow arrow ? arrow.getShooter() : damager);
            line += "; " + attacker.getName() + " health " + attacker.health;
        }
        print(line);
    }

    /** The victim dies (keeping its inventory) and comes back with full health. */
    private void die(StandinPlayer victim, StandinPlayer killer) {
        print("[death] " + victim.getName() + (killer == null ? " died" : " was killed by " + killer.getName()));
        victim.killer = killer;
        callEvent(new EntityDeathEvent(victim));
        victim.killer = null;
        victim.health = 20;
    }

    private void show(StandinPlayer player) {
        print("[show " + player.getName() + "] health " + player.health + ", speed " + player.speed + ", held slot " + player.inventory.getHeldItemSlot());
        printSlots(player.inventory);
        player.effects.values().forEach(effect -> print("  effect " + effect.getType().getKey().getKey() + " " + effect.getDuration() + " ticks, amplifier " + effect.getAmplifier()));
    }

    void printView(StandinPlayer player) {
        print("[view " + player.getName() + "] " + ChatColor.stripColor(player.view.getTitle()));
        printSlots(player.view.getTopInventory());
    }

    private void printSlots(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) print("  slot " + i + ": " + describe(inventory.getItem(i)));
        }
    }

    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String text = item.getType() + " x" + item.getAmount();
        if (meta.hasDisplayName()) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        if (meta.getLore() != null) text += " lore " + ChatColor.stripColor(String.join(" / ", meta.getLore()));
        if (!item.getEnchantments().isEmpty()) text += " enchantments " + item.getEnchantments();
        if (meta instanceof EnchantmentStorageMeta book && !book.getStoredEnchants().isEmpty()) text += " stored " + book.getStoredEnchants();
        if (item.getDurability() > 0) text += " damage " + item.getDurability();
        return text;
    }

    private static String describe(ShapedRecipe recipe) {
        StringBuilder text = new StringBuilder(recipe.getKey() + " " + String.join(" / ", recipe.getShape()));
        recipe.getIngredientMap().forEach((letter, item) -> text.append(", ").append(letter).append(" = ").append(item.getType()));
        return text + " -> " + describe(recipe.getResult());
    }

    private StandinPlayer target(String name) {
        StandinPlayer player = (StandinPlayer) getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    boolean isPermitted(String permission, boolean op) {
        String byDefault = permissionDefaults.getOrDefault(permission, "op");
        return byDefault.equals("true") || byDefault.equals(op ? "op" : "not op");
    }

    void print(String line) {
        out.println(line);
    }

    private Logger logger(String name) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        // Only command names from plugin.yml resolve; unlike Paper, their aliases and the
        // plugin-prefixed form do not.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Paper also matches the online player whose name best
        // starts with the given text.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + ChatColor.stripColor(message));
        return players.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Ignores the owner and accepts any size; Paper keeps the holder and requires a multiple
        // of 9 from 9 to 54.
        return new StandinInventory(InventoryType.CHEST, size, title);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipes.add(recipe);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** Every EventHandler method, whatever its access. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are scanned; Paper also registers
        // public handlers inherited from superclasses.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                listeners.add(new EventListener(listener, method));
            }
        }
    }

    /** Runs each handler whose parameter type the event is an instance of; one that throws is reported and the rest still run. */
    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order; unlike Paper, EventHandler priority and
        // ignoreCancelled are not honoured.
        for (EventListener listener : listeners) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.method.invoke(listener.listener, event);
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() == null ? e : e.getCause();
                print("[error] " + listener.listener.getClass().getSimpleName() + " failed on " + event.getClass().getSimpleName() + ": " + cause);
            }
        }
    }

    private record EventListener(Listener listener, Method method) {
    }
}

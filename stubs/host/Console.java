// Stand-in for the Paper server: loads the plug-in as a server would and plays typed lines as events.
package host;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {

    /** Arguments: [DATA_FOLDER] [hardcore]. */
    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in)), System.out, args);
    }

    public static void run(BufferedReader in, PrintStream out, String... args) throws Exception {
        List<String> options = new ArrayList<>(List.of(args));
        Server server = new Server(out, options.remove("hardcore"));
        Map<?, ?> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, new File(options.isEmpty() ? "run/plugins/DeathSync" : options.get(0)), description);
        try {
            // A failed enable prints one line and ends the run without onDisable; a real server
            // logs it and keeps running without the plug-in.
            plugin.onEnable();
        } catch (RuntimeException e) {
            server.print("[SEVERE] Error occurred while enabling: " + e);
            return;
        }

        // The console sends commands as a player who is never online and holds every declared permission.
        Player console = new Player(server, "console", ((Map<?, ?>) description.get("permissions")).keySet());
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                play(server, plugin, console, line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        plugin.onDisable();
    }

    private static void play(Server server, JavaPlugin plugin, Player console, String[] words) {
        String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        switch (words[0]) {
            // Joining fires no event; the player is only added to the online list.
            case "join" -> server.getOnlinePlayers().add(new Player(server, words[1], Set.of(rest)));
            case "chat" -> {
                AsyncChatEvent event = new AsyncChatEvent((Player) entity(server, words[1]));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    // Each online player, the sender included, gets vanilla's "<name> text" form,
                    // since no chat renderer runs.
                    server.getOnlinePlayers().forEach(player -> player.sendMessage("<" + words[1] + "> " + String.join(" ", rest)));
                }
            }
            case "cmd" -> plugin.getCommand(words[2]).execute(words[1].equals("console") ? console
                    : (Player) entity(server, words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
            case "die" -> {
                Player victim = (Player) entity(server, words[1]);
                victim.setLastDamageCause(cause(server, rest));
                victim.setHealth(0.0);
            }
            // Time moves only on wait lines, whereas a real server ticks on its own, twenty times
            // a second.
            case "wait" -> server.getScheduler().tick(Long.parseLong(words[1]));
            default -> server.print("lines: join, chat, cmd, die, wait, stop");
        }
    }

    /** [] no cause, [CAUSE], [by KILLER] or [shot SHOOTER|- PROJECTILE]. */
    private static EntityDamageEvent cause(Server server, String[] words) {
        if (words.length == 0) {
            return null;
        }
        if (words[0].equals("by")) {
            return new EntityDamageByEntityEvent(entity(server, words[1]), DamageCause.ENTITY_ATTACK);
        }
        if (!words[0].equals("shot")) {
            return new EntityDamageEvent(DamageCause.valueOf(words[0]));
        }
        LivingEntity shooter = words[1].equals("-") ? null : entity(server, words[1]);
        Projectile projectile = switch (words[2]) {
            case "ARROW" -> new Arrow(shooter);
            case "SPECTRAL_ARROW" -> new SpectralArrow(shooter);
            default -> new Projectile(EntityType.valueOf(words[2]), shooter);
        };
        return new EntityDamageByEntityEvent(projectile, DamageCause.PROJECTILE);
    }

    /** An online player by name, else a mob of that EntityType. */
    private static LivingEntity entity(Server server, String name) {
        for (Player player : server.getOnlinePlayers()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return new LivingEntity(EntityType.valueOf(name));
    }
}

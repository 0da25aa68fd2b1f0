// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.Set;

import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/** Shows on the console what it receives. */
public class Player extends LivingEntity implements CommandSender {

    private final Server server;
    private final String name;
    private final Set<?> permissions;
    private EntityDamageEvent lastDamageCause;
    private boolean dead;

    public Player(Server server, String name, Set<?> permissions) {
        super(EntityType.PLAYER);
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean isDead() {
        return dead;
    }

    /** At 0 the player dies and the server fires the death event. */
    public void setHealth(double health) {
        if (health <= 0 && !dead) {
            dead = true;
            server.print(name + " died");
            server.getPluginManager().callEvent(new PlayerDeathEvent(this));
        }
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " <- " + message);
    }

    /**
     * Only the given set counts, while Bukkit also applies operator status and plugin.yml
     * defaults.
     */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void showTitle(Title title) {
        server.print(name + " <- title: " + ((TextComponent) title.title()).content() + " / "
                + ((TextComponent) title.subtitle()).content());
    }

    /**
     * Location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name + " <- sound: " + sound);
    }

    public Location getLocation() {
        return new Location();
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent lastDamageCause) {
        this.lastDamageCause = lastDamageCause;
    }
}

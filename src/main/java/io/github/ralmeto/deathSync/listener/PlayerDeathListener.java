/*
 * Turns the first player death into a group defeat. It marks the plugin defeated and builds a
 * translated death reason from the last damage cause. It then logs the reason, optionally posts it
 * to the webhook, and shows every online player a defeat title and sound. Three seconds later a
 * scheduled task kills everyone else still alive and sends a second defeat notice. The defeated
 * flag is what keeps those forced deaths from starting the sequence again.
 */
package io.github.ralmeto.deathSync.listener;

import io.github.ralmeto.deathSync.DeathSync;
import io.github.ralmeto.deathSync.config.LanguageManager;
import io.github.ralmeto.deathSync.webhook.Webhook;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

public class PlayerDeathListener implements Listener {

    private final DeathSync plugin;
    private final Webhook webhook;
    private final LanguageManager languageManager;

    public PlayerDeathListener(DeathSync plugin, Webhook webhook) {
        this.plugin = plugin;
        this.webhook = webhook;
        this.languageManager = plugin.getLanguageManager();
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Every death after the first stops here until restart clears the flag, including the ones
        // the delayed task causes with setHealth. So only one defeat sequence and one pair of
        // webhook messages happen.
        if (plugin.isGroupDefeated()) {
            return;
        }

        plugin.markGroupDefeated();

        Player deadPlayer = event.getEntity();
        EntityDamageEvent lastDamage = deadPlayer.getLastDamageCause();

        String deathReason = buildDeathReason(deadPlayer, lastDamage);
        plugin.getLogger().info(deathReason);

        if(plugin.getConfigManager().isWebhookEnabled())
        {
            webhook.sendDeathNotification(plugin, deathReason, plugin.getConfigManager().getWebhookUrl());
        }

        broadcastGroupDefeat();

        // Kill the remaining players after 60 ticks (3 seconds)
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The online list is read when the task runs, so players who joined during the delay
            // are killed too; the player whose death began it is skipped.
            for(Player player: Bukkit.getOnlinePlayers())
            {
                if(!player.equals(deadPlayer) && !player.isDead())
                {
                    player.setHealth(0.0);
                }
            }
            plugin.getLogger().info(languageManager.get("group.defeat_log", "The group has been defeated"));

            // The webhook setting is read again here, so a reload within the three seconds can
            // change whether this second message is sent.
            if (plugin.getConfigManager().isWebhookEnabled()) {
                webhook.sendDeathNotification(plugin, languageManager.get("webhook.defeat_message", "The group has been defeated"), plugin.getConfigManager().getWebhookUrl());
            }
        }, 60L);
    }

    private void broadcastGroupDefeat() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(languageManager.get("group.defeat_message", "§c§lGROUP DEFEATED §c§l Death in 3 seconds..."));

            // Fade-in 0.5 s, stay 2 s and fade-out 0.5 s add up to 3 s, matching the 60-tick delay
            // before the others die.
            player.showTitle(Title.title(
                    Component.text(languageManager.get("group.defeat_title", "DEFEAT"), NamedTextColor.RED, TextDecoration.BOLD),
                    Component.text(languageManager.get("group.defeat_subtitle", "The group is defeated..."), NamedTextColor.RED),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(2), Duration.ofMillis(500))
            ));

            player.playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.0f, 1.0f);
        }
    }

    /**
     * Picks a language key by how the player died. No recorded cause uses the default text, and a
     * hit by a player names the killer. A projectile names its living shooter, or else the
     * projectile itself, and any other entity names its type. Anything else uses the damage cause:
     * a fall looks up death.causes.FALL and falls back to death.causes.DEFAULT if the language has
     * no such key.
     */
    private String buildDeathReason(Player deadPlayer, EntityDamageEvent lastDamage) {
        if (lastDamage == null) {
            return translate("death.causes.DEFAULT", deadPlayer.getName(), null);
        }


        if (lastDamage instanceof EntityDamageByEntityEvent byEntity) {
            Entity damager = byEntity.getDamager();

            if (damager instanceof Player killer) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", deadPlayer.getName());
                placeholders.put("killer", killer.getName());
                return translate("death.player_killed_by_player", deadPlayer.getName(), placeholders);
            }

             if (damager instanceof Projectile projectile) {
                ProjectileSource shooter = projectile.getShooter();
                // A player who shoots also lands here, so they are named by entity type, not by
                // their player name.
                if (shooter instanceof LivingEntity livingShooter) {
                    String shooterName = getEntityName(livingShooter.getType());
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("player", deadPlayer.getName());
                    placeholders.put("entity", shooterName);
                    return translate("death.player_killed_by_entity", deadPlayer.getName(), placeholders);
                }
                String projectileName = getProjectileName(projectile);
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", deadPlayer.getName());
                placeholders.put("entity", projectileName);
                return translate("death.player_killed_by_entity", deadPlayer.getName(), placeholders);
            }

            String entityName = getEntityName(damager.getType());
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", deadPlayer.getName());
            placeholders.put("entity", entityName);
            return translate("death.player_killed_by_entity", deadPlayer.getName(), placeholders);
        }

        String path = "death.causes." + lastDamage.getCause().name();

        if(!plugin.getLanguageManager().contains(path))
        {
            path = "death.causes.DEFAULT";
        }

        return translate(path, deadPlayer.getName(), null);
    }


    /**
     * Looks up the template, falling back to a generic unknown-cause text, then replaces %player%
     * and each extra key wrapped in percent signs. For example, the template %player% was slain by
     * %killer% with player Steve and killer Alex gives Steve was slain by Alex.
     */
    private String translate(String path, String playerName, Map<String, String> extraPlaceholders) {
        String msg = plugin.getLanguageManager().get(path, "%player% died from an unknown cause");
        msg = msg.replace("%player%", playerName);


        if(extraPlaceholders != null)
        {
            for (Map.Entry<String, String> entry : extraPlaceholders.entrySet())
            {
                msg = msg.replace("%" + entry.getKey() + "%", entry.getValue());
            }
        }

        return msg;
    }



    /**
     * Looks up death.entities plus the enum name, falling back to that name in lower case, so a
     * ZOMBIE without a translation reads zombie.
     */
    private String getEntityName(EntityType type)
    {
        String key = "death.entities." + type.name();
        return plugin.getLanguageManager().get(key, type.name().toLowerCase());
    }

    private String getProjectileName(Projectile projectile) {
        if (projectile instanceof Arrow) return languageManager.get("death.projectile.arrow", "an arrow");
        if (projectile instanceof SpectralArrow) return languageManager.get("death.projectile.spectral_arrow", "a spectral arrow");
        return languageManager.get("death.projectile.unknown", "a projectile");
    }

}

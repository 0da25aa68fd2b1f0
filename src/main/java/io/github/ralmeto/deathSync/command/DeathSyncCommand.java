/*
 * Handles the deathsync command by matching the first argument, ignoring case, to reload, restart
 * or mute. Each needs its own permission before the matching plugin method is called. Every path
 * returns true, so Bukkit never prints its own usage text; an empty or unknown argument gets the
 * usage line instead.
 */
package io.github.ralmeto.deathSync.command;

import io.github.ralmeto.deathSync.DeathSync;
import io.github.ralmeto.deathSync.config.LanguageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jspecify.annotations.NonNull;

public class DeathSyncCommand implements CommandExecutor {

    private final DeathSync plugin;
    /**
     * Captured once at construction. Reload refreshes this same instance in place rather than
     * replacing it, so the reference stays current.
     */
    private final LanguageManager languageManager;

    public DeathSyncCommand(DeathSync plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }
    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, String @NonNull [] args)
    {
        if(args.length == 0)
        {
            sender.sendMessage(languageManager.get("command.usage", "Usage:") + " §e/deathsync [reload|restart|mute]");
            return true;
        }

        if(args[0].equalsIgnoreCase("reload"))
        {
            if(!sender.hasPermission("deathsync.reload"))
            {
                sender.sendMessage(languageManager.get("command.no_permission", "§cYou don't have the permission to use this command."));
                return true;
            }

            // Any exception from reloading is caught, so the sender gets an error message and the
            // console a severe log with the exception text, instead of the command failing.
            try {
                plugin.reload();
                sender.sendMessage(languageManager.get("command.reloaded_success", "§aDeathSync has been reloaded successfully.."));
            } catch (Exception e)
            {
                sender.sendMessage(languageManager.get("command.reload_error", "§cError occurred while reloading."));
                plugin.getLogger().severe(languageManager.get("command.reload_error", "§cError occurred while reloading.") + e.getMessage());
            }

            return true;
        }

        if(args[0].equalsIgnoreCase("restart"))
        {
            if(!sender.hasPermission("deathsync.restart"))
            {
                sender.sendMessage(languageManager.get("command.no_permission", "§cYou don't have the permission to use this command."));
                return true;
            }
            // Only clears the defeat flag; it does not revive or reset any player.
            plugin.restart();
            sender.sendMessage(languageManager.get("command.restart_message", "§aChallenge restarted"));
            return true;
        }

        if (args[0].equalsIgnoreCase("mute")) {
            if (!sender.hasPermission("deathsync.mute")) {
                sender.sendMessage(languageManager.get("command.no_permission", "§cYou don't have the permission to use this command."));
                return true;
            }
            // Toggles from the in-memory flag rather than the config, so the change is not saved
            // and the next reload returns to the configured value. The sender gets no reply beyond
            // the broadcast that the mute methods send to online players.
            if (plugin.isChatMuted()) {
                plugin.unmuteChatServer();
            } else {
                plugin.muteChatServer();
            }
                return true;
            }


        sender.sendMessage(languageManager.get("command.usage", "Usage:") + " §e/deathsync [reload|restart|mute]");
        return true;
    }
}

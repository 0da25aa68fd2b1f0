package io.github.ralmeto.deathSync.webhook;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Posts messages to a chat webhook as {"content": "..."}.
 */
public class Webhook {

    private final HttpClient client = HttpClient.newHttpClient();

    public void sendDeathNotification(JavaPlugin plugin, String message, String url) {
        // Backslashes and quotes are escaped so the text stays one JSON string.
        String json = "{\"content\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        HttpRequest request;
        try {
            // URI.create rejects malformed text and newBuilder a scheme other than http or https,
            // both with IllegalArgumentException.
            request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json))
                    .build();
        } catch (IllegalArgumentException e) {
            // Such as the placeholder URL.
            plugin.getLogger().warning("Webhook URL is not valid: " + url);
            return;
        }

        // Sent asynchronously so a slow endpoint never holds up the server's thread.
        client.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
            // Runs on an HttpClient thread. Any 2xx status passes: 204 / 100 = 2, but 404 / 100 =
            // 4 warns.
            if (error != null) {
                plugin.getLogger().warning("Webhook could not be sent: " + error);
            } else if (response.statusCode() / 100 != 2) {
                plugin.getLogger().warning("Webhook answered with status " + response.statusCode());
            }
        });
    }
}

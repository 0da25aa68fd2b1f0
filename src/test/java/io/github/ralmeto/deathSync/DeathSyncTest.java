/*
 * Drives the plug-in through host.Console with a scripted input, where each script mixes console
 * lines (Strings) with file edits (Callables) that run between them, then asserts on the printed
 * console output. Each test gets an empty data folder. The first enable fills it with config.yml
 * and lang/en.yml, and later edits to those copies take effect through a reload command or a
 * second run. The output buffer collects every run of one test, so tests that run twice reset it
 * in between.
 */
package io.github.ralmeto.deathSync;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import host.Console;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Types lines into the stand-in server's console, as a user does. */
class DeathSyncTest {

    /**
     * JUnit creates a new test instance and folder for each test method, so every test starts with
     * no config or language file.
     */
    @TempDir
    Path folder;
    /**
     * Shared by every run in one test, because run returns all of it; a second run needs
     * out.reset() first to see only its own lines.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Uses the temp folder as DATA_FOLDER and passes no hardcore argument.
     */
    String run(Object... script) throws Exception {
        return run(new String[] {folder.toString()}, script);
    }

    String run(String[] args, Object... script) throws Exception {
        Iterator<Object> lines = List.of(script).iterator();
        // readLine hands out String items as lines and calls Callable items on the way, so each
        // edit lands exactly between the lines around it.
        Console.run(new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                while (lines.hasNext()) {
                    Object next = lines.next();
                    if (next instanceof String line) {
                        return line;
                    }
                    try {
                        // An edit of a file in the data folder, between two lines.
                        ((Callable<?>) next).call();
                    } catch (Exception e) {
                        // Callable.call may throw any Exception, which readLine cannot declare
                        // beyond IOException, so the failure is rethrown unchecked and fails the
                        // test.
                        throw new AssertionError(e);
                    }
                }
                // Null ends Console's loop as a closed stdin would, so onDisable still runs;
                // scripts without a stop line rely on this.
                return null;
            }
        }, new PrintStream(out, true, UTF_8), args);
        // Everything printed since the last out.reset(), not only this run's output.
        return out.toString(UTF_8);
    }

    /**
     * Replaces every occurrence in a data-folder file, either later as a script item or at once
     * through call(); a from text that is absent leaves the file unchanged.
     */
    Callable<Path> edit(String file, String from, String to) {
        return () -> Files.writeString(folder.resolve(file), Files.readString(folder.resolve(file)).replace(from, to));
    }

    @Test
    void enableWritesDefaultsAndAppliesConfiguredMute() throws Exception {
        assertEquals("[INFO] World is not in hardcore mode (optional)\n[INFO] DeathSync enabled\n"
                + "[INFO] DeathSync disabled\n", run());
        assertTrue(Files.exists(folder.resolve("lang/en.yml")));
        out.reset();
        // config.yml exists only because the first run saved it.
        edit("config.yml", "mute-chat: false", "mute-chat: true").call();
        assertTrue(run(new String[] {folder.toString(), "hardcore"}, "stop").startsWith("[INFO] Chat is muted\n[INFO] DeathSync enabled"));
    }

    @Test
    void firstDeathDefeatsTheGroupSixtyTicksLater() throws Exception {
        // The death is at tick 0 and the defeat task is due at tick 60. wait 59 stops one tick
        // short, so the usage reply prints before the defeat that wait 1 brings.
        String log = run("join al", "join bo", "die bo FALL", "wait 59", "cmd console deathsync", "wait 1");
        // The death message, chat, title and sound all print before the usage reply, so they come
        // at the death itself rather than after the wait.
        assertTrue(log.contains("[INFO] bo fell from a high place\nal <- §c§lGROUP DEFEATED"));
        // Only al dies, after the 60 ticks; that death starts nothing, and the webhook is off.
        assertTrue(log.contains("bo <- title: DEFEAT / The group is defeated...\nbo <- sound: ENTITY_WITHER_DEATH\n"
                + "console <- Usage: §e/deathsync [reload|restart|mute]\nal died\n[INFO] The group has been defeated"));
    }

    @Test
    void eachDeathAfterARestartNamesItsCauseKillerOrProjectile() throws Exception {
        // Each death after the first is logged only because the restart before it cleared the defeat.
        String[] cases = {"", "DROWNING", "STARVATION", "by p0", "by ZOMBIE", "by SPIDER", "shot SKELETON ARROW",
                "shot - ARROW", "shot - SPECTRAL_ARROW", "shot - SNOWBALL"};
        // DEFAULT gets a text of its own, so a fallback to it shows.
        List<Object> script = new ArrayList<>(List.of(edit("lang/en.yml", "from an unknown cause", "somehow"),
                "cmd console deathsync reload"));
        // Player i joins just before dying, so p0 is online when p3 names it as killer, while
        // ZOMBIE and SPIDER match no player and become mobs.
        for (int i = 0; i < cases.length; i++) {
            script.addAll(List.of("join p" + i, "die p" + i + " " + cases[i], "cmd console deathsync restart"));
        }
        String log = run(script.toArray());
        assertTrue(log.contains("[INFO] Challenge restarted\nconsole <- §aChallenge restarted\n"));
        // The expected list shows that an empty cause and STARVATION fall back to the edited
        // default, a snowball falls to a generic projectile, and a spider comes without an
        // article. substring(7) drops "[INFO] ".
        assertEquals(List.of("p0 died somehow", "p1 drowned", "p2 died somehow",
                "p3 was killed by p0", "p4 was killed by a zombie", "p5 was killed by spider", "p6 was killed by a skeleton",
                "p7 was killed by an arrow", "p8 was killed by a spectral arrow", "p9 was killed by a projectile"),
                log.lines().filter(line -> line.startsWith("[INFO] p")).map(line -> line.substring(7)).toList());
    }

    @Test
    void chatIsBlockedWhileMutedAndMuteToggles() throws Exception {
        String log = run("join al", "join bo", "chat al 1", "cmd console deathsync mute", "chat al 2",
                "cmd console deathsync mute", "chat al 3");
        // The third al line answers the blocked chat 2, which no player sees; after the unmute,
        // chat 3 reaches everyone again.
        assertTrue(log.contains("bo <- <al> 1\n[INFO] Chat is muted\nal <- §cChat is muted\nbo <- §cChat is muted\n"
                + "al <- §cChat is muted\n[INFO] Chat is unmuted\nal <- §aChat is unmuted\nbo <- §aChat is unmuted\nal <- <al> 3"));
    }

    @Test
    void commandShowsUsageAndChecksEachPermission() throws Exception {
        String usage = "al <- Usage: §e/deathsync [reload|restart|mute]\n";
        String refused = "al <- §cYou don't have the permission to use this command.\n";
        // al holds only deathsync.mute. Both no argument and x give the usage, reload and restart
        // are refused, and MUTE in capitals still mutes.
        assertTrue(run("join al deathsync.mute", "cmd al deathsync", "cmd al deathsync x", "cmd al deathsync reload",
                "cmd al deathsync restart", "cmd al deathsync MUTE").contains(usage + usage + refused + refused + "[INFO] Chat is muted"));
    }

    @Test
    void reloadReadsTheEditedFilesAndResetsMute() throws Exception {
        // The first reload clears the mute set by command and uses the edited text. The second
        // reload reads mute-chat true and mutes again.
        assertTrue(run("join al", "cmd console deathsync mute", edit("lang/en.yml", "reloaded successfully..", "read"),
                "cmd console deathsync reload", edit("config.yml", "mute-chat: false", "mute-chat: true"),
                "cmd console deathsync reload").contains("[INFO] DeathSync reloaded\n[INFO] Chat is unmuted\nal <- "
                + "§aChat is unmuted\nconsole <- §aDeathSync has been read\n[INFO] DeathSync reloaded\n[INFO] Chat is muted"));
    }

    @Test
    void missingLanguageFailsTheReloadAndTheEnable() throws Exception {
        // No lang/xx.yml exists in the jar, so copying it out throws, and the reload reports the
        // error to the console.
        assertTrue(run(edit("config.yml", "language: en", "language: xx"), "cmd console deathsync reload").contains(
                "console <- §cError occurred while reloading.\n[SEVERE]"));
        // Resets the buffer so startsWith checks the second run alone; config.yml still names xx.
        out.reset();
        assertTrue(run().startsWith("[SEVERE] Error occurred while enabling"));
    }

    @Test
    void webhookPostsTheDeathReasonThenTheDefeat() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 takes a free port. The handler records each post's Content-Type and body and
        // answers 204 with no body (-1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // These edits point the webhook at the local server, enable it and put quotes into the
        // fall text to show the JSON escaping; the reload applies them.
        run("join al", "join bo", edit("config.yml", "YOUR_WEBHOOK_URL_HERE", "http://127.0.0.1:" + server.getAddress().getPort()),
                edit("config.yml", "enabled: false", "enabled: true"), edit("lang/en.yml", "from a high place", "\\\"far\\\""),
                "cmd console deathsync reload", "die al FALL", "wait 60");
        // Compared as a set, since the asynchronous posts may arrive in either order. Each poll
        // waits up to 9 seconds, and a missing post gives null, which fails the match.
        assertEquals(Set.of("application/json {\"content\": \"al fell \\\"far\\\"\"}",
                "application/json {\"content\": \"The group has been defeated\"}"), Set.of(posts.poll(9, SECONDS), posts.poll(9, SECONDS)));
        server.stop(0);
    }

    @Test
    void webhookWithThePlaceholderUrlWarnsAndTheDefeatStillRuns() throws Exception {
        // The URL warning prints after the defeat, so a bad URL does not stop the defeat.
        assertTrue(run("join al", "join bo", edit("config.yml", "enabled: false", "enabled: true"), "cmd console deathsync reload",
                "die al", "wait 60").contains("bo died\n[INFO] The group has been defeated\n[WARNING] Webhook URL is not valid"));
    }
}

/*
 * Exercises the EloTiers plug-in end to end through Server, which loads the main class named in
 * plugin.yml, enables it and then takes console lines such as kill, send, as and op. Before each
 * test a fresh Server is built with PlaceholderAPI reported present, and Alice and Bob join by
 * being named. Tests then check the chat lines each sender kept and the plugin messages each
 * player got, decoded into lists of writeUTF strings. The Server constructor clears the static
 * expansion registry, so each new server also resets the placeholders.
 */
package evtetro.elotiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EloTiersPluginTest {
    private Server server;
    private EloTiersPlugin plugin;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        // Passing true makes isPluginEnabled answer yes for PlaceholderAPI, which the placeholders
        // test needs in order to find the elotiers expansion registered.
        server = new Server(true);
        plugin = (EloTiersPlugin) server.plugin;
        alice = server.player("Alice");
        bob = server.player("Bob");
    }

    /**
     * Builds the decoded SyncData message a player should receive: the tag, then the Elo and the
     * tier name, both as strings.
     */
    private static List<String> sync(String elo, String tier) {
        return List.of("SyncData", elo, tier);
    }

    @Test
    void enablesFromPluginYmlAndUnregistersChannelsOnStop() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("EloTiers").addHandler(handler);
        // start() runs a second time so that the enable message is logged after the handler is
        // attached; the server from @BeforeEach logged before any handler existed. StreamHandler
        // buffers, so it must be flushed before the text is read.
        start();
        handler.flush();
        assertTrue(log.toString().contains("EloTiers v1.0.0 successfully enabled!"));
        assertEquals(plugin, server.getCommand("rankedffa").getExecutor());
        assertTrue(server.isOutgoingChannelRegistered(plugin, EloTiersPlugin.CHANNEL));

        // stop answers false after onDisable. The send that follows reaches no listener because
        // the incoming channels were cleared, so Bob gets no reply.
        assertFalse(server.run("stop"));
        server.run("send Bob elotiers:main RequestData");
        assertTrue(bob.messages.isEmpty());
        assertFalse(server.isOutgoingChannelRegistered(plugin, EloTiersPlugin.CHANNEL));
    }

    @Test
    void deathMovesVictimAndKiller() throws Exception {
        // Bob dies with Alice as killer. Both start at 1000, Bob drops 10 to 990 and Alice gains
        // 10 to 1010, and both stay in Silver I.
        server.run("kill Bob Alice");
        assertEquals(List.of("§c☠ §lDEATH §7(-10 Elo) §8» §c990 Elo (Silver I)"), bob.chat);
        assertEquals(List.of(sync("990", "Silver I")), bob.messages);
        assertEquals(List.of("§a⚔ §lKILL §7(+10 Elo) §8» §a1010 Elo (Silver I)"), alice.chat);
        assertEquals(List.of(sync("1010", "Silver I")), alice.messages);
    }

    @Test
    void deathClampsAtZeroAndOnlyVictimChangesWithoutAnotherKiller() throws Exception {
        plugin.setElo(bob.getUniqueId(), 5);
        // Starting from 5, a 10-point loss would give -5, but the Elo stops at 0, which is Bronze
        // I.
        server.run("kill Bob");
        assertEquals(List.of(sync("0", "Bronze I")), bob.messages);

        // A player named as her own killer counts as having no other killer: Alice loses 10 and
        // nobody gains.
        server.run("kill Alice Alice");
        assertEquals(List.of(sync("990", "Silver I")), alice.messages);
    }

    @Test
    void statsForPlayerAndConsole() throws Exception {
        server.run("as Alice rankedffa");
        assertEquals(List.of("§6==========================", "§e§l  RANKED FFA STATS", "§6==========================",
                "§f Player: §bAlice", "§f Rank: §aSilver I", "§f ELO: §e1000", "§6=========================="), alice.chat);
        assertEquals(List.of(sync("1000", "Silver I")), alice.messages);

        server.run("elotiers");
        assertEquals("§e Console Execution - All systems operational.", server.console.chat.get(3));
    }

    @Test
    void reloadNeedsAdmin() throws Exception {
        // Bob is not op at first, so hasPermission is false and the first reload is refused; after
        // op, the same command succeeds.
        server.run("as Bob rankedffa reload");
        server.run("op Bob");
        server.run("as Bob rankedffa reload");
        assertEquals(List.of("§cYou do not have permission to use this command.", "§a[EloTiers] Configuration reloaded."), bob.chat);
    }

    @Test
    void clientRequestDataIsAnsweredAndNothingElse() throws Exception {
        plugin.setElo(bob.getUniqueId(), 2200);
        // Only RequestData on elotiers:main is answered. A different payload or a different
        // channel gets nothing, so exactly one SyncData arrives.
        server.run("send Bob elotiers:main RequestData");
        server.run("send Bob elotiers:main Other");
        server.run("send Bob other:main RequestData");
        assertEquals(List.of(sync("2200", "Grandmaster")), bob.messages);
    }

    @Test
    void placeholders() throws Exception {
        plugin.setElo(alice.getUniqueId(), 1010);
        // A placeholder the expansion does not know stays as written, and 1010 is still Silver I.
        assertEquals("Silver I Silver I 1010 %elotiers_nope%",
                PlaceholderExpansion.setPlaceholders(alice, "%elotiers_rank% %elotiers_tier% %elotiers_elo% %elotiers_nope%"));
        // With no player, the Elo placeholder fills with an empty string rather than staying as
        // written.
        assertEquals("", PlaceholderExpansion.setPlaceholders(null, "%elotiers_elo%"));
        PlaceholderExpansion expansion = PlaceholderExpansion.REGISTERED.get("elotiers");
        assertEquals("evtetro 1.0.0", expansion.getAuthor() + " " + expansion.getVersion());

        // A server built with false clears the registry, and with PlaceholderAPI reported absent,
        // no expansion is registered again.
        new Server(false);
        assertTrue(PlaceholderExpansion.REGISTERED.isEmpty());
    }

    @Test
    void rankLadderEdges() {
        assertEquals("Silver I", plugin.getRank(alice.getUniqueId()));
        // Each pair straddles a rank edge: 2200 and 2199, 950 and 949, 750 and 749.
        int[] elos = {2200, 2199, 950, 949, 750, 749};
        String[] ranks = {"Grandmaster", "Master", "Silver I", "Bronze III", "Bronze II", "Bronze I"};
        for (int i = 0; i < elos.length; i++) assertEquals(ranks[i], plugin.getRank(elos[i]));
    }

    @Test
    void rankSystemTiersAndProgressBar() {
        // The tier changes between 999 and 1000. The bar has ten squares: 800 fills five in green,
        // and 6000 fills all ten in red.
        assertEquals("§f§lIRON", RankSystem.getTierName(999));
        assertEquals("§e§lGOLD", RankSystem.getTierName(1000));
        assertEquals("§a■■■■■§7■■■■■", RankSystem.getProgressBar(800));
        assertEquals("§c■■■■■■■■■■", RankSystem.getProgressBar(6000));
    }
}

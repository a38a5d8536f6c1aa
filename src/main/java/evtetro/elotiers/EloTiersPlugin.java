/*
 * Keeps a per-player Elo score in memory, changes it when a player dies, and maps it to a tier
 * name. Death events, the rankedffa command and "RequestData" plugin messages all read the same
 * eloMap and then push the score and tier to the player's client as a "SyncData" message on the
 * elotiers:main channel. onEnable must run first, because it registers the death listener, the
 * command executor, the optional PlaceholderAPI expansion and both directions of the channel.
 * onDisable unregisters the channels.
 */
package evtetro.elotiers;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class EloTiersPlugin extends JavaPlugin implements CommandExecutor, Listener, PluginMessageListener {

    public static final String CHANNEL = "elotiers:main";

    /**
     * Keyed by player UUID. A player gets an entry only through setElo; until then getElo reports
     * DEFAULT_ELO.
     */
    private final Map<UUID, Integer> eloMap = new HashMap<>();
    private static final int ELO_GAIN_PER_KILL = 10;
    private static final int ELO_LOSS_PER_DEATH = 10;
    private static final int DEFAULT_ELO = 1000;

    @Override
    public void onEnable() {
        // Without this registration onPlayerDeath is never called.
        getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns null when the command is not declared in plugin.yml, so the check
        // avoids a NullPointerException during enable.
        if (getCommand("rankedffa") != null) {
            getCommand("rankedffa").setExecutor(this);
        } else {
            getLogger().severe("Failed to register /rankedffa command. Check plugin.yml configuration!");
        }

        // The expansion is registered only if PlaceholderAPI is already enabled at this point.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new EloTiersExpansion(this).register();
            getLogger().info("Successfully registered EloTiers PlaceholderAPI expansion!");
        }

        // The incoming registration routes messages to onPluginMessageReceived. The outgoing one
        // must exist before sendDataToClient can send on this channel.
        getServer().getMessenger().registerIncomingPluginChannel(this, CHANNEL, this);
        getServer().getMessenger().registerOutgoingPluginChannel(this, CHANNEL);

        getLogger().info("EloTiers v" + getDescription().getVersion() + " successfully enabled!");
    }

    @Override
    public void onDisable() {
        getServer().getMessenger().unregisterIncomingPluginChannel(this);
        getServer().getMessenger().unregisterOutgoingPluginChannel(this);
        getLogger().info("EloTiers disabled.");
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // The victim loses Elo on every death, even with no killer, and the score is floored at 0.
        // For example, 1000 becomes 990 (Silver I) and 5 becomes 0.
        int oldVictimElo = getElo(victim.getUniqueId());
        int newVictimElo = Math.max(0, oldVictimElo - ELO_LOSS_PER_DEATH);
        setElo(victim.getUniqueId(), newVictimElo);

        victim.sendMessage(ChatColor.RED + "☠ " + ChatColor.BOLD + "DEATH " + ChatColor.GRAY + "(-" + ELO_LOSS_PER_DEATH + " Elo) " + ChatColor.DARK_GRAY + "» " + ChatColor.RED + newVictimElo + " Elo (" + getRank(newVictimElo) + ")");
        sendDataToClient(victim, String.valueOf(newVictimElo), getRank(newVictimElo));

        if (killer != null && !killer.equals(victim)) {
            int oldKillerElo = getElo(killer.getUniqueId());
            int newKillerElo = oldKillerElo + ELO_GAIN_PER_KILL;
            setElo(killer.getUniqueId(), newKillerElo);

            killer.sendMessage(ChatColor.GREEN + "⚔ " + ChatColor.BOLD + "KILL " + ChatColor.GRAY + "(+" + ELO_GAIN_PER_KILL + " Elo) " + ChatColor.DARK_GRAY + "» " + ChatColor.GREEN + newKillerElo + " Elo (" + getRank(newKillerElo) + ")");
            sendDataToClient(killer, String.valueOf(newKillerElo), getRank(newKillerElo));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The executor answers to either command name. Any other command returns false, which lets
        // Bukkit show that command's usage.
        if (!command.getName().equalsIgnoreCase("rankedffa") && !command.getName().equalsIgnoreCase("elotiers")) {
            return false;
        }

        // "reload" is checked before the stats output and requires the elotiers.admin permission.
        // Any other arguments are ignored and show the stats.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("elotiers.admin")) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "[EloTiers] Configuration reloaded.");
            return true;
        }

        sender.sendMessage(ChatColor.GOLD + "==========================");
        sender.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "  RANKED FFA STATS");
        sender.sendMessage(ChatColor.GOLD + "==========================");

        // Only a player has an Elo score, so only a player gets stats and a client sync. The
        // console gets a fixed status line.
        if (sender instanceof Player player) {
            int elo = getElo(player.getUniqueId());
            String rank = getRank(elo);
            sender.sendMessage(ChatColor.WHITE + " Player: " + ChatColor.AQUA + player.getName());
            sender.sendMessage(ChatColor.WHITE + " Rank: " + ChatColor.GREEN + rank);
            sender.sendMessage(ChatColor.WHITE + " ELO: " + ChatColor.YELLOW + elo);

            sendDataToClient(player, String.valueOf(elo), rank);
        } else {
            sender.sendMessage(ChatColor.YELLOW + " Console Execution - All systems operational.");
        }

        sender.sendMessage(ChatColor.GOLD + "==========================");
        return true;
    }

    public int getElo(UUID uuid) {
        // getOrDefault does not insert, so looking up a player never creates an entry.
        return eloMap.getOrDefault(uuid, DEFAULT_ELO);
    }

    public void setElo(UUID uuid, int elo) {
        eloMap.put(uuid, elo);
    }

    public String getRank(UUID uuid) {
        return getRank(getElo(uuid));
    }

    /**
     * The thresholds are checked from the top down, and each one is an inclusive lower bound. For
     * example, 1000 fails every check down to 950 and returns "Silver I". Any score below 750,
     * including 0, returns "Bronze I".
     */
    public String getRank(int elo) {
        if (elo >= 2200) return "Grandmaster";
        else if (elo >= 2000) return "Master";
        else if (elo >= 1850) return "Diamond III";
        else if (elo >= 1700) return "Diamond II";
        else if (elo >= 1550) return "Diamond I";
        else if (elo >= 1450) return "Gold III";
        else if (elo >= 1350) return "Gold II";
        else if (elo >= 1250) return "Gold I";
        else if (elo >= 1150) return "Silver III";
        else if (elo >= 1050) return "Silver II";
        else if (elo >= 950) return "Silver I";
        else if (elo >= 850) return "Bronze III";
        else if (elo >= 750) return "Bronze II";
        else return "Bronze I";
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Messages on any other channel are ignored.
        if (!channel.equals(CHANNEL)) return;

        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // The payload starts with a Java DataOutput UTF string that names the subchannel. Only
        // "RequestData" gets a reply, and other subchannels are dropped.
        String subchannel = in.readUTF();

        if (subchannel.equals("RequestData")) {
            int elo = getElo(player.getUniqueId());
            sendDataToClient(player, String.valueOf(elo), getRank(elo));
        }
    }

    /**
     * The payload is three UTF strings in a fixed order: "SyncData", the Elo as decimal text, and
     * the tier name. The client has to read them in that same order.
     */
    private void sendDataToClient(Player player, String elo, String tier) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("SyncData");
        out.writeUTF(elo);
        out.writeUTF(tier);
        player.sendPluginMessage(this, CHANNEL, out.toByteArray());
    }
}

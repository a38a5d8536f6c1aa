// Stand-in written for this project: a Minecraft server reduced to the host's part, with its plugin manager,
// messenger and a console that reads one action a line from standard input (see the README).
package org.bukkit;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Server {
    public final CommandSender console = new CommandSender("Console", true);
    public final JavaPlugin plugin;
    private final boolean placeholderApi;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, PluginMessageListener> incoming = new HashMap<>();
    private final Set<String> outgoing = new HashSet<>();

    public Server(boolean placeholderApi) throws ReflectiveOperationException {
        this.placeholderApi = placeholderApi;
        PlaceholderExpansion.REGISTERED.clear();
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        description.getCommands().keySet().forEach(name -> commands.put(name, new Command(name)));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, Logger.getLogger(description.getName()));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            String line = in.readLine();
            try {
                if (!server.run(line == null ? "stop" : line)) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Carries out one console line; answers false once stop has disabled the plug-in. */
    public boolean run(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            case "as" -> dispatch(player(words[1]), words, 2);
            case "op" -> player(words[1]).op = true;
            case "kill" -> {
                player(words[1]).killer = words.length > 2 ? player(words[2]) : null;
                callEvent(new PlayerDeathEvent(player(words[1])));
            }
            case "send" -> {
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                Arrays.stream(words, 3, words.length).forEach(out::writeUTF);
                PluginMessageListener listener = incoming.get(words[2]);
                if (listener != null) listener.onPluginMessageReceived(words[2], player(words[1]), out.toByteArray());
            }
            case "papi" -> System.out.println(PlaceholderExpansion.setPlaceholders(
                    words[1].equals("-") ? null : player(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length))));
            default -> dispatch(console, words, 0);
        }
        return true;
    }

    /** The player of that name, who joins when first named. */
    public Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    private void dispatch(CommandSender sender, String[] words, int at) {
        Command command = commands.get(words[at].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[at]);
            return;
        }
        (command.getExecutor() != null ? command.getExecutor() : plugin)
                .onCommand(sender, command, words[at], Arrays.copyOfRange(words, at + 1, words.length));
    }

    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Returns the server itself, where Bukkit returns a separate PluginManager; registerEvents and
     * isPluginEnabled are served here instead.
     */
    public Server getPluginManager() {
        return this;
    }

    public Server getMessenger() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Answers true only for PlaceholderAPI and only when the constructor flag was set. Any other
     * name gives false, unlike Bukkit, which reports every loaded and enabled plug-in.
     */
    public boolean isPluginEnabled(String name) {
        return placeholderApi && name.equals("PlaceholderAPI");
    }

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        incoming.put(channel, listener);
    }

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        outgoing.add(channel);
    }

    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
        return outgoing.contains(channel);
    }

    /** This server hosts one plug-in, so all channels are its own. */
    public void unregisterIncomingPluginChannel(JavaPlugin plugin) {
        // Removes every incoming channel whatever plug-in is passed, where Bukkit removes only
        // that plug-in's registrations.
        incoming.clear();
    }

    /**
     * Likewise clears all outgoing channels rather than only those of the given plug-in.
     */
    public void unregisterOutgoingPluginChannel(JavaPlugin plugin) {
        outgoing.clear();
    }
}

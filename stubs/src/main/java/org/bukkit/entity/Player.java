// Stand-in written for this project: an online player; it prints and keeps the plugin messages it receives.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender implements OfflinePlayer {
    /** The writeUTF strings of each plugin message received, in order. */
    public final List<List<String>> messages = new ArrayList<>();
    public Player killer;

    public Player(String name) {
        super(name, false);
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public Player getKiller() {
        return killer;
    }

    public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
        if (!plugin.getServer().isOutgoingChannelRegistered(plugin, channel)) {
            throw new IllegalArgumentException("Channel not registered outgoing: " + channel);
        }
        // Unlike Bukkit, which sends the bytes to the client, this stub decodes them as a run of
        // writeUTF strings and records them; bytes in any other form throw.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        List<String> strings = new ArrayList<>();
        try {
            while (in.available() > 0) strings.add(in.readUTF());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        messages.add(strings);
        System.out.println("[" + getName() + " <- " + channel + "] " + String.join(" ", strings));
    }
}

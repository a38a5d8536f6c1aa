// Stand-in written for this project: the console or a player; it prints and keeps the chat it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> chat = new ArrayList<>();
    public boolean op;
    private final String name;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        chat.add(message);
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String permission) {
        return op;
    }
}

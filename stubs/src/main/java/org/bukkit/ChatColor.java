// Stand-in written for this project: chat colour codes as a Minecraft server sends them.
package org.bukkit;

public enum ChatColor {
    DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'), GOLD('6'), GRAY('7'), YELLOW('e'), WHITE('f'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}

// Stand-in written for this project: the base of a plug-in, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin implements CommandExecutor {
    private Server server;
    private PluginDescriptionFile description;
    private Logger logger;
    private Map<String, Object> config;

    public final void init(Server server, PluginDescriptionFile description, Logger logger) {
        this.server = server;
        this.description = description;
        this.logger = logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return server.getCommand(name);
    }

    public void reloadConfig() {
        // Reads only plugins/<name>/config.yml and falls back to an empty map when it cannot be
        // read, with no defaults taken from the plug-in's bundled config.yml as Bukkit adds.
        try (Reader in = new FileReader(new File("plugins/" + description.getName(), "config.yml"))) {
            config = new Yaml().load(in);
        } catch (IOException e) {
            config = Map.of();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}

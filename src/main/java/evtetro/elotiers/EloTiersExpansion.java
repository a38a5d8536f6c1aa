/*
 * Exposes a player's tier name and Elo score as PlaceholderAPI placeholders under the "elotiers"
 * identifier. Each request asks the plugin instance passed to the constructor for the value, so
 * placeholders always show the plugin's current in-memory score.
 */
package evtetro.elotiers;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EloTiersExpansion extends PlaceholderExpansion {
    private final EloTiersPlugin plugin;

    public EloTiersExpansion(EloTiersPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "elotiers";
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // A request with no player yields an empty string rather than null.
        if (player == null) return "";

        // "rank" and "tier" are aliases and are matched case-insensitively, as is "elo"; any other
        // parameter falls through to null.
        if (params.equalsIgnoreCase("rank") || params.equalsIgnoreCase("tier")) {
            return plugin.getRank(player.getUniqueId());
        }
        if (params.equalsIgnoreCase("elo")) {
            return String.valueOf(plugin.getElo(player.getUniqueId()));
        }
        return null;
    }
}

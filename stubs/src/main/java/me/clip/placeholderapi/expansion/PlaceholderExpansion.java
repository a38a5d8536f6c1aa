// Stand-in written for this project: PlaceholderAPI's expansion base, its registry and its filling of
// %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    /** Registered expansions by identifier. */
    public static final Map<String, PlaceholderExpansion> REGISTERED = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^_%]+)_([^%]+)%");

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public abstract String onRequest(OfflinePlayer player, String params);

    public boolean register() {
        return REGISTERED.putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }

    /** The text with each placeholder of a registered expansion filled; unknown ones stay as written. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = REGISTERED.get(matcher.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(filled, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(filled).toString();
    }
}

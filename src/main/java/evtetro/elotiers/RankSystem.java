/*
 * Maps an Elo value to one of twelve tier names, each carrying a Minecraft formatting-code prefix,
 * and draws a ten-block progress bar toward the next tier. getCurrentTierBaseElo and
 * getNextTierElo bracket a score with the same boundaries that getTierName uses, and
 * getProgressBar measures the score's position between those two bounds.
 */
package evtetro.elotiers;

public class RankSystem {

    public static String getTierName(int elo) {
        if (elo >= 6000) return "§c§l§k!§r §c§lRUBY §k!§r";
        if (elo >= 4500) return "§8§lNETHERITE";
        if (elo >= 4000) return "§5§lANCIENT DEBRIS";
        if (elo >= 3500) return "§c§lQUARTZ";
        if (elo >= 3000) return "§2§lEMERALD";
        if (elo >= 2500) return "§b§lDIAMOND";
        if (elo >= 1750) return "§1§lLAPIS";
        if (elo >= 1250) return "§a§lREDSTONE";
        if (elo >= 1000) return "§e§lGOLD";
        if (elo >= 600)  return "§f§lIRON";
        if (elo >= 300)  return "§7§lCOPPER";
        return "§8§lCOAL";
    }

    /**
     * Returns the smallest boundary above elo. From 6000 upward it returns 6000, the same value as
     * the base.
     */
    public static int getNextTierElo(int elo) {
        if (elo < 300)  return 300;
        if (elo < 600)  return 600;
        if (elo < 1000) return 1000;
        if (elo < 1250) return 1250;
        if (elo < 1750) return 1750;
        if (elo < 2500) return 2500;
        if (elo < 3000) return 3000;
        if (elo < 3500) return 3500;
        if (elo < 4000) return 4000;
        if (elo < 4500) return 4500;
        if (elo < 6000) return 6000;
        return 6000;
    }

    /**
     * Returns the largest boundary at or below elo, or 0 for anything below 300, including
     * negative values.
     */
    public static int getCurrentTierBaseElo(int elo) {
        if (elo >= 6000) return 6000;
        if (elo >= 4500) return 4500;
        if (elo >= 4000) return 4000;
        if (elo >= 3500) return 3500;
        if (elo >= 3000) return 3000;
        if (elo >= 2500) return 2500;
        if (elo >= 1750) return 1750;
        if (elo >= 1250) return 1250;
        if (elo >= 1000) return 1000;
        if (elo >= 600)  return 600;
        if (elo >= 300)  return 300;
        return 0;
    }

    public static String getProgressBar(int currentElo) {
        int base = getCurrentTierBaseElo(currentElo);
        int target = getNextTierElo(currentElo);

        // Reached at 6000 and above, where base and target are both 6000. This shows a full red
        // bar.
        if (base >= target) return "§c■■■■■■■■■■";

        int totalNeeded = target - base;
        // Math.max keeps a negative Elo, whose base is 0, from producing negative progress.
        int currentProgress = Math.max(0, currentElo - base);

        float percentage = (float) currentProgress / totalNeeded;
        percentage = Math.min(1.0f, Math.max(0.0f, percentage));

        // For example, 1100 gives base 1000 and target 1250, so 100/250 = 0.4, which fills 4
        // blocks. A value of 0.45 gives 4.5, which rounds to 5.
        int filledBlocks = Math.round(percentage * 10);

        StringBuilder bar = new StringBuilder("§a");
        // Blocks before index filledBlocks stay green. The gray code is inserted at filledBlocks,
        // so every block after it is gray. When filledBlocks is 10 the gray code is never added,
        // and all ten blocks are green.
        for (int i = 0; i < 10; i++) {
            if (i == filledBlocks) bar.append("§7");
            bar.append("■");
        }

        return bar.toString();
    }
}

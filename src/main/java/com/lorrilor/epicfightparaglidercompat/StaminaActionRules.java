package com.lorrilor.epicfightparaglidercompat;

/**
 * The stamina rules that the dodge and attack mixins and ActionStaminaRulesBridge share.
 */
public final class StaminaActionRules {
    private StaminaActionRules() {
    }

    /**
     * A final dodge may begin with any positive stamina, as long as the bar is not depleted.
     */
    public static boolean canBeginFinalDodge(int stamina, boolean depleted) {
        return !depleted && stamina > 0;
    }

    /**
     * The full cost is taken, so the balance may go below zero (the overdraft of a final dodge).
     */
    public static int balanceAfterFullCost(int stamina, int cost) {
        return stamina - cost;
    }

    /**
     * Zero or less counts as empty.
     */
    public static boolean isEmpty(int stamina) {
        return stamina <= 0;
    }
}

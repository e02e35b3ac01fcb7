// Stand-in of Paraglider's Stamina for this project's code (stubs/ host; not the real class).
package tictim.paraglider.api.stamina;

import net.minecraft.world.entity.player.Player;

import tictim.paraglider.impl.PlayerStates;

/**
 * A player's Paraglider stamina pool: current and max stamina and the depleted state. Each player
 * (server and client alike) gets its own pool on first use, full at 1000 of 1000. Regeneration is
 * Paraglider's own and is not part of the stand-in.
 */
public class Stamina {
    public static final int DEFAULT_MAX_STAMINA = 1000;

    private static final PlayerStates<Stamina> POOLS = new PlayerStates<>();

    private int stamina;
    private int maxStamina;
    private boolean depleted;

    public Stamina() {
        this.maxStamina = DEFAULT_MAX_STAMINA;
        this.stamina = DEFAULT_MAX_STAMINA;
    }

    public static Stamina get(Player player) {
        return POOLS.get(player, p -> new Stamina());
    }

    public synchronized int stamina() {
        return stamina;
    }

    public synchronized int maxStamina() {
        return maxStamina;
    }

    public synchronized boolean isDepleted() {
        return depleted;
    }

    public synchronized void setDepleted(boolean depleted) {
        this.depleted = depleted;
    }

    /** Sets the stamina; it may go below zero but not above the max. */
    public synchronized void setStamina(int stamina) {
        this.stamina = Math.min(stamina, maxStamina);
    }

    /** Sets the max (at least 0); stamina above the new max is cut down to it. */
    public synchronized void setMaxStamina(int maxStamina) {
        this.maxStamina = Math.max(0, maxStamina);
        this.stamina = Math.min(this.stamina, this.maxStamina);
    }

    /**
     * Takes at most what is there (nothing below zero, nothing while depleted unless
     * {@code ignoreDepletion}) and returns the amount taken; {@code simulate} only reports it.
     */
    public synchronized int takeStamina(int amount, boolean simulate, boolean ignoreDepletion) {
        if (amount <= 0 || (depleted && !ignoreDepletion)) {
            return 0;
        }
        int taken = Math.min(amount, Math.max(0, stamina));
        if (!simulate) {
            stamina -= taken;
        }
        return taken;
    }

    /**
     * Gives at most up to the max and returns the amount given; {@code simulate} only reports it.
     */
    public synchronized int giveStamina(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        int given = Math.min(amount, Math.max(0, maxStamina - stamina));
        if (!simulate) {
            stamina += given;
        }
        return given;
    }

    @Override
    public synchronized String toString() {
        return "Stamina[" + stamina + "/" + maxStamina + (depleted ? ", depleted" : "") + "]";
    }
}

// Stand-in of Paraglider's ParagliderClientSettings for this project's code (stubs/ host; not the real class).
package tictim.paraglider.client;

/**
 * Paraglider's client settings; here only the stamina wheel position, as ratios of the screen
 * width and height (the default is the HUD position this project's code falls back to).
 */
public final class ParagliderClientSettings {
    private static final ParagliderClientSettings INSTANCE = new ParagliderClientSettings();

    private volatile double staminaWheelX = 0.382903981264637;
    private volatile double staminaWheelY = 90.0 / 192.0;

    private ParagliderClientSettings() {
    }

    public static ParagliderClientSettings get() {
        return INSTANCE;
    }

    public double staminaWheelX() {
        return staminaWheelX;
    }

    public double staminaWheelY() {
        return staminaWheelY;
    }
}

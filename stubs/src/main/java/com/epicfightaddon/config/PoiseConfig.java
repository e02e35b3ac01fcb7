// Stand-in of the epicfight_poise add-on's PoiseConfig for this project's code (stubs/ host; not the real class).
package com.epicfightaddon.config;

/** The add-on's switch for its bridge with this project (on unless a run turns it off). */
public final class PoiseConfig {
    private static volatile boolean epgpcIntegrationEnabled = true;

    private PoiseConfig() {
    }

    public static boolean isEpgpcIntegrationEnabled() {
        return epgpcIntegrationEnabled;
    }

    public static void setEpgpcIntegrationEnabled(boolean enabled) {
        epgpcIntegrationEnabled = enabled;
    }
}

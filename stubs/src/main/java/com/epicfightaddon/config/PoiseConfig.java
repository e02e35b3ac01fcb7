// Stand-in of the epicfight_poise add-on's PoiseConfig for this project's code (stubs/ host; not the real class).
package com.epicfightaddon.config;

/** The add-on's switch for its bridge with this project (on). */
public final class PoiseConfig {
    private static volatile boolean epgpcIntegrationEnabled = true;

    public static boolean isEpgpcIntegrationEnabled() {
        return epgpcIntegrationEnabled;
    }
}

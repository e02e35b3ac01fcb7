package com.lorrilor.epicfightparaglidercompat;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Trace lines of the stamina redirect, logged at debug level.
 */
final class DebugTrace {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DebugTrace() {
    }

    static void event(String message) {
        LOGGER.debug("[event] {}", message);
    }

    static void stamina(String message) {
        LOGGER.debug("[stamina] {}", message);
    }
}

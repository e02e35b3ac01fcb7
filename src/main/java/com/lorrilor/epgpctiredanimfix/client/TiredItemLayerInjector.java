/*
 * Holds a handler for Epic Fight's patched-renderer modify event; its body takes no action, so the
 * event passes unchanged.
 */
package com.lorrilor.epgpctiredanimfix.client;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;

public final class TiredItemLayerInjector {

    private TiredItemLayerInjector() {}

    public static void onModifyPatchedRenderers(PatchedRenderersEvent.Modify event) {
        // Intentionally does nothing.
    }
}

/*
 * Defines two extra living motions whose ids come from Epic Fight's shared enum manager at
 * construction, not from the Java ordinal.
 */
package com.lorrilor.epgpctiredanimfix.animations;

import yesman.epicfight.api.animation.LivingMotion;

public enum TiredMotions implements LivingMotion {
    TIRED_WALK,
    TIRED_IDLE;

    private final int id;

    TiredMotions() {
        this.id = ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() {
        return this.id;
    }
}

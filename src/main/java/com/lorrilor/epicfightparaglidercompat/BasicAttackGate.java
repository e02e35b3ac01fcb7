package com.lorrilor.epicfightparaglidercompat;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Decides whether a basic attack is refused before it is cast or buffered.
 */
public final class BasicAttackGate {
    private BasicAttackGate() {
    }

    public static boolean shouldBlock(PlayerPatch<?> patch, SkillCategory category) {
        return category == SkillCategories.BASIC_ATTACK
                && patch != null
                && EpicFightParagliderCompatMod.shouldBlockNightfallEmptyAttack(patch.getOriginal());
    }
}

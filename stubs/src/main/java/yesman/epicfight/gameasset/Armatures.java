// Stand-in of Epic Fight's Armatures for this project's code (stubs/ host; not the real class).
package yesman.epicfight.gameasset;

import yesman.epicfight.api.model.Armature;

/** The built-in armatures. */
public final class Armatures {
    public static final Armature BIPED = new Armature("biped");
}

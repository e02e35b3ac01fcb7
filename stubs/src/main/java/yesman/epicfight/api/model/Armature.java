// Stand-in of Epic Fight's Armature for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.model;

/** The skeleton an animation is made for. */
public class Armature {
    public Armature(String name) {
    }
}

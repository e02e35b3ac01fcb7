// Stand-in of Epic Fight's Armature for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.model;

/** The skeleton an animation is made for, by name. */
public class Armature {
    private final String name;

    public Armature(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

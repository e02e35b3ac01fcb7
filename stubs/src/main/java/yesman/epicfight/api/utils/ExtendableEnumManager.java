// Stand-in of Epic Fight's ExtendableEnumManager for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the constants of several enums one shared id space: each assigned value gets the next id,
 * so ids stay distinct across every enum that implements the same interface.
 */
public class ExtendableEnumManager<T> {
    private final List<T> values = new ArrayList<>();

    /** Assigns the next id to the value and returns it. */
    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }
}

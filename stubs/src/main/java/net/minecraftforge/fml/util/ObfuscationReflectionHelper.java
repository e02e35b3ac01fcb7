// Stand-in of FML's ObfuscationReflectionHelper for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

/**
 * Finds members by their runtime (SRG) names. The stand-in classes carry the SRG names
 * themselves, so the name is used as given.
 */
public final class ObfuscationReflectionHelper {
    /** The declared field, made accessible; throws UnableToFindFieldException when absent. */
    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException e) {
            throw new UnableToFindFieldException(e);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(Exception cause) {
            super(cause);
        }
    }
}

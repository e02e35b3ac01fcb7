// Stand-in of Minecraft's GsonHelper for this project's code (stubs/ host; not the real class).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Typed reads from JSON that throw JsonSyntaxException naming the member when the type is wrong. */
public final class GsonHelper {
    /** convertToJsonObject */
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + describe(element));
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject object, String member) {
        return m_13918_(require(object, member, "a JsonObject"), member);
    }

    /** convertToInt */
    public static int m_13897_(JsonElement element, String name) {
        if (isNumber(element)) {
            return element.getAsInt();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + describe(element));
    }

    /** getAsInt */
    public static int m_13927_(JsonObject object, String member) {
        return m_13897_(require(object, member, "a Int"), member);
    }

    /** getAsFloat */
    public static float m_13915_(JsonObject object, String member) {
        JsonElement element = require(object, member, "a Float");
        if (isNumber(element)) {
            return element.getAsFloat();
        }
        throw new JsonSyntaxException("Expected " + member + " to be a Float, was " + describe(element));
    }

    private static JsonElement require(JsonObject object, String member, String expected) {
        if (!object.has(member)) {
            throw new JsonSyntaxException("Missing " + member + ", expected to find " + expected);
        }
        return object.get(member);
    }

    private static boolean isNumber(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber();
    }

    /**
     * The messages from this stub's describe differ from Minecraft's GsonHelper, which marks a
     * missing member and a JSON null apart and names a number or boolean with a shortened copy of
     * the value; text matching on them may differ.
     */
    private static String describe(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "null";
        }
        if (element.isJsonArray()) {
            return "an array";
        }
        if (element.isJsonObject()) {
            return "an object";
        }
        return "a " + element.getAsJsonPrimitive().toString();
    }
}

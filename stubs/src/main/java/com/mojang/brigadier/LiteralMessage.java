// Stand-in of Mojang brigadier's LiteralMessage for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier;

/** A plain-text message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}

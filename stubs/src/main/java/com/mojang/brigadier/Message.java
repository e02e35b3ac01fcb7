// Stand-in of Mojang brigadier's Message for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier;

/** A text shown to a command's user. */
public interface Message {
    String getString();
}

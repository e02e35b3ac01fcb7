// Stand-in of Mojang brigadier's CommandExceptionType for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier.exceptions;

/** The kind of a command error. */
public interface CommandExceptionType {
}

/*
 * A class that cannot be instantiated and has no other members.
 */
package com.lorrilor.epgpctiredanimfix.client;

public final class DepletedFirstPersonHandHider {
    private DepletedFirstPersonHandHider() {
    }

}

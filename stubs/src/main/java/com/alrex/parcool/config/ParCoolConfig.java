// Stand-in of ParCool's ParCoolConfig for this project's code (stubs/ host; not the real class).
package com.alrex.parcool.config;

/**
 * ParCool's config; here only the client's chosen stamina type. It starts as PARAGLIDER (ParCool
 * uses Paraglider's stamina, so this project's redirect runs); a run picks another with
 * {@code ParCoolConfig.Client.StaminaType.set(...)}.
 */
public final class ParCoolConfig {
    /** The stamina systems ParCool can use. */
    public enum StaminaKind {
        PARCOOL,
        PARAGLIDER
    }

    /** One config entry holding its current value. */
    public static final class Value<T> {
        private volatile T value;

        public Value(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static final class Client {
        public static final Value<StaminaKind> StaminaType = new Value<>(StaminaKind.PARAGLIDER);
    }
}

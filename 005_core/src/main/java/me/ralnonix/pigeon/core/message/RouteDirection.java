package me.ralnonix.pigeon.core.message;

/**
 * Where a message is headed: to the router, to a connector, or to the commander.
 */
public enum RouteDirection {
    /**
     * The names travel as text and are read back by exact name, so renaming a constant breaks
     * reading headers written with the old name.
     */
    ROUTER,
    CONNECTOR,
    COMMANDER
}

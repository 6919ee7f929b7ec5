package me.ralnonix.pigeon.connector.core;

/**
 * Handles what arrives on a client connection.
 */
public interface ChannelHandler {
}

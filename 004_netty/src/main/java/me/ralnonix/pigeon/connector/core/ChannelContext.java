package me.ralnonix.pigeon.connector.core;

/**
 * The state of one client connection, kept on its channel.
 */
public interface ChannelContext {
}

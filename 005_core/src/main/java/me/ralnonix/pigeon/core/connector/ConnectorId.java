package me.ralnonix.pigeon.core.connector;

/**
 * Identity of a connector, as a {@link ConnectorIdProvider} supplies it.
 */
public interface ConnectorId {
}

/*
 * Supplies a ConnectorId on demand through a single get method.
 */
package me.ralnonix.pigeon.core.connector;

public interface ConnectorIdProvider {

    /**
     * 获取连接器ID
     *
     * @return 连接器ID
     */
    ConnectorId get();

}

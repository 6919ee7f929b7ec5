/*
 * Connector ids are Integer and device ids Long, the same types MessageHeader uses for connector
 * and device ids.
 */
package me.ralnonix.pigeon.core.relation;

import java.util.Set;

/**
 * The connectors each device is attached to.
 */
public interface DeviceConnectorRelationService {

    Long deviceConnect(Long deviceId, Integer connectorId);

    Long deviceDisconnect(Long deviceId, Integer connectorId);

    Set<Integer> findDeviceConnector(Long deviceId);

    Long getDeviceConnectorStat(Long deviceId);
}

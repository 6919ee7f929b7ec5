package me.ralnonix.pigeon.core.relation;

import java.util.Set;

/**
 * The connectors each user is connected through.
 */
public interface UserConnectorRelationService {

    Long userConnect(Long userId, Integer connectorId);

    /**
     * Returns 1 when the connector was removed, 0 when it was not there.
     */
    Long userDisconnect(Long userId, Integer connectorId);

    Set<Integer> findUserConnector(Long userId);

    Long getUserConnectorStat(Long userId);
}

/*
 * Room ids are Long and connector ids Integer, as MessageHeader reads receiverRoomId and the
 * connector id fields.
 */
package me.ralnonix.pigeon.core.relation;

import java.util.Set;

/**
 * The connectors joined to each room.
 */
public interface RoomConnectorRelationService {

    Long roomJoin(Long roomId, Integer connectorId);

    Long roomLeave(Long roomId, Integer connectorId);

    Set<Integer> findRoomConnector(Long roomId);

    Long getRoomConnectorStat(Long roomId);
}

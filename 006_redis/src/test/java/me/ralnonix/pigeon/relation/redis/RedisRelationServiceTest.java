/*
 * Runs the Redis relation services against a live Redis server and checks the counts and sets each
 * call returns. One connection factory and two templates are shared by all tests; the tests use
 * fixed ids from 900001 to 900005, and the keys they produce are deleted after every test so each
 * test starts empty.
 */
package me.ralnonix.pigeon.relation.redis;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Against the Redis server at pigeon.redis.host:pigeon.redis.port (localhost:6379).
 */
class RedisRelationServiceTest {

    private static LettuceConnectionFactory connectionFactory;
    private static StringLongRedisTemplate longTemplate;
    private static StringIntegerRedisTemplate integerTemplate;

    @BeforeAll
    static void connect() {
        // Host and port come from system properties, so another server can be chosen without
        // editing the test.
        connectionFactory = new LettuceConnectionFactory(new RedisStandaloneConfiguration(
                System.getProperty("pigeon.redis.host", "localhost"), Integer.getInteger("pigeon.redis.port", 6379)));
        // Built here outside a Spring context, the factory needs afterPropertiesSet before it can
        // hand out connections.
        connectionFactory.afterPropertiesSet();
        longTemplate = new StringLongRedisTemplate(connectionFactory);
        integerTemplate = new StringIntegerRedisTemplate(connectionFactory);
    }

    @AfterAll
    static void disconnect() {
        connectionFactory.destroy();
    }

    @AfterEach
    void cleanKeys() {
        // Keys are strings for both templates, so the Long template can also delete the keys
        // written through the Integer one.
        longTemplate.delete(Set.of("pigeon:CU:900001", "pigeon:GU:900002", "pigeon:DC:900003",
                "pigeon:RC:900004", "pigeon:UC:900005"));
    }

    @Test
    void connectorUsersAndTheirGroups() {
        var connectorUsers = new RedisConnectorUserRelationService(longTemplate);
        var groupUsers = new RedisGroupUserRelationService(longTemplate);
        assertEquals(1L, connectorUsers.connectUser(900001, 11L));
        // Connecting the same user again adds nothing and returns 0, so the return value counts
        // newly added members.
        assertEquals(0L, connectorUsers.connectUser(900001, 11L));
        connectorUsers.connectUser(900001, 12L);
        connectorUsers.connectUser(900001, 13L);
        assertEquals(1L, connectorUsers.disconnectUser(900001, 13L));
        // Users 11, 12 and 13 joined and 13 left, leaving 2.
        assertEquals(2L, connectorUsers.getConnectorUserStat(900001));

        groupUsers.groupJoin(900002L, 12L);
        groupUsers.groupJoin(900002L, 14L);
        // The connector holds 11 and 12 and the group holds 12 and 14, so only 12 is in both.
        assertEquals(Set.of(12L), connectorUsers.findConnectorUserInGroup(900001, 900002L));

        // The first stop finds users and returns true; the second finds none and returns false,
        // and the count is then 0.
        assertTrue(connectorUsers.connectorStop(900001));
        assertFalse(connectorUsers.connectorStop(900001));
        assertEquals(0L, connectorUsers.getConnectorUserStat(900001));
    }

    @Test
    void groupMembers() {
        var groupUsers = new RedisGroupUserRelationService(longTemplate);
        assertEquals(1L, groupUsers.groupJoin(900002L, 21L));
        // Group membership follows the same rule: a repeated join returns 0.
        assertEquals(0L, groupUsers.groupJoin(900002L, 21L));
        groupUsers.groupJoin(900002L, 22L);
        assertTrue(groupUsers.groupIn(900002L, 21L));
        assertEquals(Set.of(21L, 22L), groupUsers.findGroupUser(900002L));
        assertEquals(1L, groupUsers.groupLeave(900002L, 21L));
        assertFalse(groupUsers.groupIn(900002L, 21L));
        assertEquals(1L, groupUsers.getGroupUserStat(900002L));
        // Removing the group leaves an empty set, not null, for later lookups.
        assertTrue(groupUsers.groupRemove(900002L));
        assertEquals(Set.of(), groupUsers.findGroupUser(900002L));
    }

    @Test
    void deviceConnectors() {
        var deviceConnectors = new RedisDeviceConnectorRelationService(integerTemplate);
        assertEquals(1L, deviceConnectors.deviceConnect(900003L, 1));
        deviceConnectors.deviceConnect(900003L, 2);
        assertEquals(Set.of(1, 2), deviceConnectors.findDeviceConnector(900003L));
        assertEquals(1L, deviceConnectors.deviceDisconnect(900003L, 1));
        // Disconnecting a connector the device no longer has returns 0.
        assertEquals(0L, deviceConnectors.deviceDisconnect(900003L, 1));
        assertEquals(1L, deviceConnectors.getDeviceConnectorStat(900003L));
    }

    @Test
    void roomConnectors() {
        var roomConnectors = new RedisRoomConnectorRelationService(integerTemplate);
        assertEquals(1L, roomConnectors.roomJoin(900004L, 3));
        assertEquals(0L, roomConnectors.roomJoin(900004L, 3));
        roomConnectors.roomJoin(900004L, 4);
        assertEquals(Set.of(3, 4), roomConnectors.findRoomConnector(900004L));
        assertEquals(1L, roomConnectors.roomLeave(900004L, 3));
        // Connectors 3 and 4 joined and 3 left, leaving 1.
        assertEquals(1L, roomConnectors.getRoomConnectorStat(900004L));
    }

    @Test
    void userConnectors() {
        var userConnectors = new RedisUserConnectorRelationService(integerTemplate);
        assertEquals(1L, userConnectors.userConnect(900005L, 5));
        userConnectors.userConnect(900005L, 6);
        assertEquals(Set.of(5, 6), userConnectors.findUserConnector(900005L));
        assertEquals(1L, userConnectors.userDisconnect(900005L, 5));
        assertEquals(Set.of(6), userConnectors.findUserConnector(900005L));
        assertEquals(1L, userConnectors.getUserConnectorStat(900005L));
        // Members are stored as decimal text.
        assertEquals(Set.of("6"), new StringRedisTemplate(connectionFactory).opsForSet().members("pigeon:UC:900005"));
    }
}

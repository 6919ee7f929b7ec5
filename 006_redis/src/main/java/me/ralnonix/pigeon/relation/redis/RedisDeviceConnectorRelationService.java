/*
 * Tracks, per device, a Redis set of the connector ids it is connected through; connect and
 * disconnect change that set, and the lookup and count read it under the same key.
 */
package me.ralnonix.pigeon.relation.redis;

import java.util.Set;

import me.ralnonix.pigeon.core.relation.DeviceConnectorRelationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.SetOperations;

public class RedisDeviceConnectorRelationService implements DeviceConnectorRelationService {
    private static final Logger log = LoggerFactory.getLogger(RedisDeviceConnectorRelationService.class);

    /**
     * Key of one device's connector set, e.g. device 42 maps to pigeon:DC:42.
     */
    public static final String DEVICE_KEY_FORMAT = "pigeon:DC:%d";

    private final SetOperations<String, Integer> setOperations;

    public RedisDeviceConnectorRelationService(StringIntegerRedisTemplate redisTemplate) {
        this.setOperations = redisTemplate.opsForSet();
    }

    private static String getDeviceConnectorKey(Long deviceId) {
        return String.format(DEVICE_KEY_FORMAT, deviceId);
    }

    /**
     * Returns 1 when the connector is newly added and 0 when it was already in the set, so
     * repeated connects leave one entry.
     */
    @Override
    public Long deviceConnect(Long deviceId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("deviceConnect - deviceId:[{}],connectorId:[{}]", deviceId, connectorId);
        }
        String deviceConnectorKey = getDeviceConnectorKey(deviceId);
        return setOperations.add(deviceConnectorKey, connectorId);
    }

    /**
     * Returns 1 if the connector was removed, 0 if it was not in the set.
     */
    @Override
    public Long deviceDisconnect(Long deviceId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("deviceDisconnect - deviceId:[{}],connectorId:[{}]", deviceId, connectorId);
        }
        String deviceConnectorKey = getDeviceConnectorKey(deviceId);
        return setOperations.remove(deviceConnectorKey, connectorId);
    }

    /**
     * All connectors of the device; empty for a device with no key.
     */
    @Override
    public Set<Integer> findDeviceConnector(Long deviceId) {
        String deviceConnectorKey = getDeviceConnectorKey(deviceId);
        return setOperations.members(deviceConnectorKey);
    }

    @Override
    public Long getDeviceConnectorStat(Long deviceId) {
        String deviceConnectorKey = getDeviceConnectorKey(deviceId);
        return setOperations.size(deviceConnectorKey);
    }
}

package me.ralnonix.pigeon.core.security.authorization;

/**
 * A device that a DeviceRegistrar registered.
 */
public interface Device {
}

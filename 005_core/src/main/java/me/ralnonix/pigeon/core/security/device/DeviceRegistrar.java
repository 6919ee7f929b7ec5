/*
 * Contract that produces a Device from a message.
 */
package me.ralnonix.pigeon.core.security.device;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.security.authorization.Device;

public interface DeviceRegistrar {

    Device register(Message message);
}

/*
 * Empty subclass of JwtConfig that takes the algorithm name, secret key and validity time from it
 * unchanged.
 */
package me.ralnonix.pigeon.core.security.authorization.jwt.config;

public class DeviceConfig extends JwtConfig {

    public DeviceConfig() {
    }
}

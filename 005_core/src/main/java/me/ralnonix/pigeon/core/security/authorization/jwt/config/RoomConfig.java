/*
 * Empty subclass of JwtConfig that reuses its algorithm name, secret key and validity time.
 */
package me.ralnonix.pigeon.core.security.authorization.jwt.config;

public class RoomConfig extends JwtConfig {
}

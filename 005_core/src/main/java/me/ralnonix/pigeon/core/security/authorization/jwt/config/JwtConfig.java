/*
 * Abstract mutable holder for three settings: an algorithm name, a secret key and a validity
 * duration. Each is a plain property with a getter and setter, and any property not set stays
 * null. DeviceConfig, RoomConfig and UserConfig extend it, so each can carry its own values.
 */
package me.ralnonix.pigeon.core.security.authorization.jwt.config;

import java.time.Duration;

public abstract class JwtConfig {

    private String algName;
    private String secretKey;
    private Duration validityTime;

    public String getAlgName() {
        return algName;
    }

    public void setAlgName(String algName) {
        this.algName = algName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Duration getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(Duration validityTime) {
        this.validityTime = validityTime;
    }


}

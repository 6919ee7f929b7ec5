/*
 * JwtConfig subclass that also holds a string-to-string map, stored by reference and null until
 * set.
 */
package me.ralnonix.pigeon.core.security.authorization.jwt.config;

import java.util.Map;

public class UserConfig extends JwtConfig {

    private Map<String, String> claimMap;

    public Map<String, String> getClaimMap() {
        return claimMap;
    }

    public void setClaimMap(Map<String, String> claimMap) {
        this.claimMap = claimMap;
    }

}

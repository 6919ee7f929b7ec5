// Stand-in for the client of an outside service registry, which is not to be had here.
package me.ralnonix.cosky.discovery;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the service registry client's instance, which is not to be had here: where one
 * instance of a service is reached, and the metadata it registered with.
 */
public class ServiceInstance {

    private final String serviceId;
    private final String schema;
    private final String host;
    private final int port;
    private final Map<String, String> metadata = new HashMap<>();

    public ServiceInstance(String serviceId, String schema, String host, int port) {
        this.serviceId = serviceId;
        this.schema = schema;
        this.host = host;
        this.port = port;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSchema() {
        return schema;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Mutable, so metadata can be put before the instance is registered.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }
}

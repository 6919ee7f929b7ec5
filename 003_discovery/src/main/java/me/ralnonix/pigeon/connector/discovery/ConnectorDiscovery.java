/*
 * Describes how connector instances are listed and how each one's id and public address travel as
 * string metadata entries. The set helpers write the id, schema, host and port into a metadata
 * map. The get helpers read them back from a ServiceInstance. Each expose getter falls back to the
 * instance's own schema, host or port when its entry is null or empty. Numbers are stored as
 * decimal strings and parsed back on read.
 */
package me.ralnonix.pigeon.connector.discovery;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import me.ralnonix.cosky.discovery.ServiceInstance;

public interface ConnectorDiscovery {
    String CONNECTOR_ID = "connector-id";
    String CONNECTOR_EXPOSE_SCHEMA = "connector-expose-schema";
    String CONNECTOR_EXPOSE_HOST = "connector-expose-host";
    String CONNECTOR_EXPOSE_PORT = "connector-expose-port";

    List<ServiceInstance> getInstances();

    boolean isEmpty();

    /**
     * Unlike the expose getters this has no fallback: an absent or non-numeric entry makes
     * Integer.parseInt throw NumberFormatException.
     */
    static int getConnectorId(ServiceInstance serviceInstance) {
        var connectorIdStr = serviceInstance.getMetadata().get(CONNECTOR_ID);
        return Integer.parseInt(connectorIdStr);
    }

    static void setConnectorId(Map<String,String> metadata, int connectorId) {
        metadata.put(CONNECTOR_ID, String.valueOf(connectorId));
    }

    static String getConnectorExposeSchema(ServiceInstance serviceInstance) {
        var connectorExposeSchema = serviceInstance.getMetadata().get(CONNECTOR_EXPOSE_SCHEMA);
        // Example: metadata with no schema entry, or an empty one, returns
        // serviceInstance.getSchema() instead.
        if (Strings.isNullOrEmpty(connectorExposeSchema)) {
            return serviceInstance.getSchema();
        }
        return connectorExposeSchema;
    }

    static void setConnectorExposeSchema(Map<String,String> metadata, String schema) {
        metadata.put(CONNECTOR_EXPOSE_SCHEMA, schema);
    }

    static String getConnectorExposeHost(ServiceInstance serviceInstance) {
        var connectorExposeHost = serviceInstance.getMetadata().get(CONNECTOR_EXPOSE_HOST);
        if (Strings.isNullOrEmpty(connectorExposeHost)) {
            return serviceInstance.getHost();
        }
        return connectorExposeHost;
    }

    static void setConnectorExposeHost(Map<String,String> metadata, String host) {
        metadata.put(CONNECTOR_EXPOSE_HOST, host);
    }


    static int getConnectorExposePort(ServiceInstance serviceInstance) {
        var connectorExposePort = serviceInstance.getMetadata().get(CONNECTOR_EXPOSE_PORT);
        // Example: an entry "8080" yields 8080, an empty entry yields the instance port, and "abc"
        // throws NumberFormatException.
        if (Strings.isNullOrEmpty(connectorExposePort)) {
            return serviceInstance.getPort();
        }
        return Integer.parseInt(connectorExposePort);
    }

    static void setConnectorExposePort(Map<String,String> metadata, int port) {
        // String.valueOf writes the plain decimal form that the getter's Integer.parseInt reads
        // back.
        metadata.put(CONNECTOR_EXPOSE_PORT, String.valueOf(port));
    }
}

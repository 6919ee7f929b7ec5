/*
 * Checks the static helpers of ConnectorDiscovery, which store connector details in a service
 * instance's metadata map and read them back. When an expose value is unset or empty, they fall
 * back to the instance's own schema, host and port.
 */
package me.ralnonix.pigeon.connector.discovery;

import static org.junit.jupiter.api.Assertions.*;

import me.ralnonix.cosky.discovery.ServiceInstance;

import org.junit.jupiter.api.Test;

class ConnectorDiscoveryTest {

    @Test
    void metadataReadsBackWhatItsSettersWrote() {
        ServiceInstance instance = new ServiceInstance("connector", "tcp", "connector-1.test", 9090);
        // Setters take the metadata map itself, so writing through getMetadata() is what the
        // getters read later.
        ConnectorDiscovery.setConnectorId(instance.getMetadata(), 7);
        ConnectorDiscovery.setConnectorExposeSchema(instance.getMetadata(), "wss");
        ConnectorDiscovery.setConnectorExposeHost(instance.getMetadata(), "im.example.org");
        ConnectorDiscovery.setConnectorExposePort(instance.getMetadata(), 443);
        assertEquals(7, ConnectorDiscovery.getConnectorId(instance));
        assertEquals("wss", ConnectorDiscovery.getConnectorExposeSchema(instance));
        assertEquals("im.example.org", ConnectorDiscovery.getConnectorExposeHost(instance));
        assertEquals(443, ConnectorDiscovery.getConnectorExposePort(instance));
    }

    @Test
    void unsetExposeAddressFallsBackToTheInstancesOwn() {
        ServiceInstance instance = new ServiceInstance("connector", "tcp", "connector-1.test", 9090);
        // An empty host counts as unset, so the getter returns the instance's own host.
        ConnectorDiscovery.setConnectorExposeHost(instance.getMetadata(), "");
        assertEquals("tcp", ConnectorDiscovery.getConnectorExposeSchema(instance));
        assertEquals("connector-1.test", ConnectorDiscovery.getConnectorExposeHost(instance));
        assertEquals(9090, ConnectorDiscovery.getConnectorExposePort(instance));
        // The id has no fallback: with no id in the metadata, parsing it fails with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> ConnectorDiscovery.getConnectorId(instance));
    }
}

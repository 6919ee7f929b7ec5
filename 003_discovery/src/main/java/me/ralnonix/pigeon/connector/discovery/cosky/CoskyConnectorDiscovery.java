/*
 * Lists connector instances by asking a cosky ServiceDiscovery for the service id given at
 * construction, always in the global namespace. The lookup is waited on before returning, so
 * callers block until discovery answers.
 */
package me.ralnonix.pigeon.connector.discovery.cosky;

import java.util.List;

import me.ralnonix.cosky.core.NamespacedContext;
import me.ralnonix.cosky.discovery.ServiceDiscovery;
import me.ralnonix.cosky.discovery.ServiceInstance;
import me.ralnonix.pigeon.connector.discovery.ConnectorDiscovery;

public class CoskyConnectorDiscovery implements ConnectorDiscovery {
    private final ServiceDiscovery serviceDiscovery;
    private final String connectorServiceId;

    public CoskyConnectorDiscovery(ServiceDiscovery serviceDiscovery, String connectorServiceId) {
        this.serviceDiscovery = serviceDiscovery;
        this.connectorServiceId = connectorServiceId;
    }

    @Override
    public List<ServiceInstance> getInstances() {
        // join waits for the discovery result, making this call synchronous for the caller.
        return serviceDiscovery.getInstances(NamespacedContext.GLOBAL.getNamespace(), connectorServiceId).join();
    }

    @Override
    public boolean isEmpty() {
        // Runs a fresh lookup on every call; nothing is cached between calls.
        return getInstances().isEmpty();
    }
}

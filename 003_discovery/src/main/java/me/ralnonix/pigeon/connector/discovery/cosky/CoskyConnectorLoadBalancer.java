/*
 * Hands instance selection to a cosky LoadBalancer, scoped to the global namespace and the
 * connector service id fixed at construction.
 */
package me.ralnonix.pigeon.connector.discovery.cosky;

import java.time.Duration;

import me.ralnonix.cosky.core.NamespacedContext;
import me.ralnonix.cosky.discovery.ServiceInstance;
import me.ralnonix.cosky.discovery.loadbalancer.LoadBalancer;
import me.ralnonix.pigeon.connector.discovery.ConnectorLoadBalancer;

public class CoskyConnectorLoadBalancer implements ConnectorLoadBalancer {

    private final LoadBalancer loadBalancer;
    private final String connectorServiceId;

    public CoskyConnectorLoadBalancer(LoadBalancer loadBalancer, String connectorServiceId) {
        this.loadBalancer = loadBalancer;
        this.connectorServiceId = connectorServiceId;
    }

    @Override
    public ServiceInstance choose() {
        // Each call passes a fixed two-second Duration; changing it means editing this line, since
        // nothing makes it configurable.
        return loadBalancer.choose(NamespacedContext.GLOBAL.getNamespace(), connectorServiceId, Duration.ofSeconds(2));
    }
}

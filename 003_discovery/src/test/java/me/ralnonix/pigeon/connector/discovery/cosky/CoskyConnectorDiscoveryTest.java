/*
 * Checks that connector discovery and load balancing see only instances of service "connector"
 * registered in the global namespace. Both read from one in-memory ServiceDiscovery, so
 * registrations made here are visible to both.
 */
package me.ralnonix.pigeon.connector.discovery.cosky;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.ralnonix.cosky.core.NamespacedContext;
import me.ralnonix.cosky.discovery.ServiceDiscovery;
import me.ralnonix.cosky.discovery.ServiceInstance;
import me.ralnonix.cosky.discovery.loadbalancer.LoadBalancer;

import org.junit.jupiter.api.Test;

class CoskyConnectorDiscoveryTest {

    private final ServiceDiscovery serviceDiscovery = new ServiceDiscovery();
    private final CoskyConnectorDiscovery discovery = new CoskyConnectorDiscovery(serviceDiscovery, "connector");
    private final CoskyConnectorLoadBalancer loadBalancer =
            new CoskyConnectorLoadBalancer(new LoadBalancer(serviceDiscovery), "connector");

    @Test
    void listsAndChoosesTheRegisteredConnectors() {
        // Before any registration, the list is empty and choose returns null instead of throwing.
        assertTrue(discovery.isEmpty());
        assertNull(loadBalancer.choose());

        ServiceInstance first = new ServiceInstance("connector", "ws", "connector-1.test", 9090);
        ServiceInstance second = new ServiceInstance("connector", "ws", "connector-2.test", 9090);
        serviceDiscovery.register(NamespacedContext.GLOBAL.getNamespace(), first);
        serviceDiscovery.register(NamespacedContext.GLOBAL.getNamespace(), second);
        // This instance and the next differ from the connectors by service name and by namespace,
        // and must be neither listed nor chosen.
        serviceDiscovery.register(NamespacedContext.GLOBAL.getNamespace(), new ServiceInstance("router", "ws", "connector-3.test", 9090));
        serviceDiscovery.register("elsewhere", new ServiceInstance("connector", "ws", "connector-4.test", 9090));

        assertFalse(discovery.isEmpty());
        // Listed in registration order.
        assertEquals(List.of(first, second), discovery.getInstances());
        // Either connector may be chosen; the check only rules out the other two instances.
        assertTrue(List.of(first, second).contains(loadBalancer.choose()));
    }
}

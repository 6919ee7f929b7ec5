// Stand-in for the client of an outside service registry, which is not to be had here.
package me.ralnonix.cosky.discovery;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the service registry client's discovery, which is not to be had here: it keeps
 * the instances registered in this process, per namespace and service id, in memory.
 */
public class ServiceDiscovery {

    private final Map<String, List<ServiceInstance>> namespaceServiceInstances = new ConcurrentHashMap<>();

    private static String key(String namespace, String serviceId) {
        return namespace + "@" + serviceId;
    }

    public void register(String namespace, ServiceInstance serviceInstance) {
        namespaceServiceInstances
                .computeIfAbsent(key(namespace, serviceInstance.getServiceId()), k -> new CopyOnWriteArrayList<>())
                .add(serviceInstance);
    }

    /**
     * Completes with the instances of the service, empty when it has none.
     */
    public CompletableFuture<List<ServiceInstance>> getInstances(String namespace, String serviceId) {
        return CompletableFuture.completedFuture(
                List.copyOf(namespaceServiceInstances.getOrDefault(key(namespace, serviceId), List.of())));
    }
}

// Stand-in for the client of an outside service registry, which is not to be had here.
package me.ralnonix.cosky.discovery.loadbalancer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import me.ralnonix.cosky.discovery.ServiceDiscovery;
import me.ralnonix.cosky.discovery.ServiceInstance;

/**
 * Stand-in for the service registry client's load balancer, which is not to be had here: it
 * chooses at random among the instances that the discovery has.
 */
public class LoadBalancer {

    private final ServiceDiscovery serviceDiscovery;

    public LoadBalancer(ServiceDiscovery serviceDiscovery) {
        this.serviceDiscovery = serviceDiscovery;
    }

    /**
     * Null when the service has no instance; the lookup throws TimeoutException past timeout.
     */
    @SneakyThrows
    public ServiceInstance choose(String namespace, String serviceId, Duration timeout) {
        List<ServiceInstance> instances = serviceDiscovery.getInstances(namespace, serviceId)
                .get(timeout.toMillis(), TimeUnit.MILLISECONDS);
        if (instances.isEmpty()) {
            return null;
        }
        return instances.get(ThreadLocalRandom.current().nextInt(instances.size()));
    }
}

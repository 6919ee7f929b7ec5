/*
 * Contract for picking a single connector service instance on each choose call.
 */
package me.ralnonix.pigeon.connector.discovery;

import me.ralnonix.cosky.discovery.ServiceInstance;

public interface ConnectorLoadBalancer {
    ServiceInstance choose();
}

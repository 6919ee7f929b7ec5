// Stand-in for the client of an outside service registry, which is not to be had here.
package me.ralnonix.cosky.core;

/**
 * Stand-in for the service registry client's namespace context, which is not to be had here: it
 * only names the namespace that lookups use.
 */
public class NamespacedContext {

    public static final NamespacedContext GLOBAL = new NamespacedContext("default");

    private final String namespace;

    public NamespacedContext(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
}

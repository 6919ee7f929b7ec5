package me.ralnonix.pigeon.connector.netty.config;

/**
 * Netty settings: the threads of the parent (accepting) and child (connection) event loop groups,
 * 0 for Netty's default, and the TLS settings, null for plain TCP.
 */
public class Netty {

    /**
     * ConnectorApplication defaults this to 1. A new Netty leaves it 0, Netty's default.
     */
    private int parentThreads;
    private int childThreads;
    /**
     * Once set, ChildHandlerInitializer puts a TLS handler on every accepted channel.
     */
    private Ssl ssl;

    public int getParentThreads() {
        return parentThreads;
    }

    public void setParentThreads(int parentThreads) {
        this.parentThreads = parentThreads;
    }

    public int getChildThreads() {
        return childThreads;
    }

    public void setChildThreads(int childThreads) {
        this.childThreads = childThreads;
    }

    public Ssl getSsl() {
        return ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }
}

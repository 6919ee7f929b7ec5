/*
 * Chooses which server class to run, preferring native epoll, then native kqueue, and falling back
 * to Java NIO, which every JVM supports.
 */
package me.ralnonix.pigeon.connector.netty.util;

import io.netty.channel.epoll.Epoll;
import io.netty.channel.kqueue.KQueue;

import me.ralnonix.pigeon.connector.core.server.ConnectorServer;
import me.ralnonix.pigeon.connector.netty.server.EpollNetty;
import me.ralnonix.pigeon.connector.netty.server.KQueueNetty;
import me.ralnonix.pigeon.connector.netty.server.NioNetty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Servers {
    private static final Logger log = LoggerFactory.getLogger(Servers.class);

    /**
     * Returns a class, not an instance; the casts are unchecked, so TServer is checked only where
     * the caller uses the class.
     */
    public static <TServer extends ConnectorServer> Class<TServer> bestServer() {
        if (Epoll.isAvailable()) {
            return (Class<TServer>) EpollNetty.class;
        }
        if (KQueue.isAvailable()) {
            return (Class<TServer>)KQueueNetty.class;
        }
        return (Class<TServer>)NioNetty.class;
    }
}

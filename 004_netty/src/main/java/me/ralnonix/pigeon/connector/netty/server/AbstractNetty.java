/*
 * Runs a Netty server for one connector, with a volatile isRunning flag that makes repeated start
 * or stop calls do nothing. start gets the parent and child event loop groups from
 * createEventLoopGroup, which each subclass fills in with its transport. It then binds to the
 * connector's ip and port and registers a JVM shutdown hook that calls stop. stop closes the bound
 * channel and shuts down the groups held in the bootstrap config. The server channel class comes
 * from the concrete class rather than from a parameter.
 */
package me.ralnonix.pigeon.connector.netty.server;

import com.google.common.base.Strings;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.core.server.ConnectorServer;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;
import me.ralnonix.pigeon.core.util.Clazzs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;

public abstract class AbstractNetty<TServerChannel extends ServerChannel> implements ConnectorServer {
    private static final Logger log = LoggerFactory.getLogger(AbstractNetty.class);

    private final ConfigurableApplicationContext applicationContext;
    private final Connector connector;
    protected final Netty nettyConfig;
    private final ChildHandlerInitializer childHandlerInitializer;
    private ServerBootstrap serverBootstrap;
    private final Class<TServerChannel> serverChannelClass;
    /**
     * Volatile because the shutdown hook thread reads and writes it through stop, apart from the
     * thread that called start.
     */
    private volatile boolean isRunning;
    /**
     * Set only after a bind succeeds, and stop checks it for null before closing.
     */
    private ChannelFuture serverChannelFuture;

    @SuppressWarnings("unchecked")
    public AbstractNetty(ConfigurableApplicationContext applicationContext,
                         Connector connector,
                         Netty nettyConfig,
                         ChildHandlerInitializer childHandlerInitializer) {
        this.applicationContext = applicationContext;
        this.connector = connector;
        this.nettyConfig = nettyConfig;
        // Computed from the concrete runtime class rather than passed in; start hands it to the
        // bootstrap as the server channel type.
        this.serverChannelClass = Clazzs.getFirstClassGenericType(this.getClass());
        this.childHandlerInitializer = childHandlerInitializer;
        this.serverBootstrap = new ServerBootstrap();
    }

    @Override
    public void start() {
        if (isRunning) {
            return;
        }

        // The flag is raised before binding, so a second start call during or after this one
        // returns at once.
        isRunning = true;

        long startNanoTime = System.nanoTime();
        final EventLoopGroup parentEventLoopGroup = createEventLoopGroup(nettyConfig.getParentThreads());
        final EventLoopGroup childEventLoopGroup = createEventLoopGroup(nettyConfig.getChildThreads());

        try {
             // A new bootstrap is built on each start, since a bootstrap takes its groups only
             // once; so start works again after stop, with new groups.
             this.serverBootstrap = new ServerBootstrap()
                    .group(parentEventLoopGroup, childEventLoopGroup)
                    .channel(serverChannelClass)
                    .childHandler(this.childHandlerInitializer);
            // A null or empty ip binds the port alone, which Netty binds on the wildcard address;
            // otherwise only the given address is bound.
            if (Strings.isNullOrEmpty(this.connector.getIp())) {
                // sync blocks until the bind finishes and rethrows any failure, which sends
                // control to the catch block.
                serverChannelFuture = serverBootstrap.bind(connector.getPort()).sync();
            } else {
                serverChannelFuture = serverBootstrap.bind(connector.getIp(),connector.getPort()).sync();
            }

            Duration completedTaken = Duration.ofNanos(System.nanoTime() - startNanoTime);
            // The logged ip is the address the channel actually bound, so with no ip configured it
            // shows the wildcard address.
            InetSocketAddress localAddress = (InetSocketAddress)serverChannelFuture.channel().localAddress();
            if (log.isInfoEnabled()) {
                log.info("start - pigeon-connector - [{}] - connectorId:[{}] - ip:[{}] - port:[{}] - taken:[{}ms].",
                        serverChannelClass.getSimpleName(),
                        connector.getId(),
                        localAddress.getAddress().getHostAddress(),
                        connector.getPort(),
                        completedTaken.toMillis());
            }
            Runtime.getRuntime().addShutdownHook(new AbstractNetty.ShutdownThread());
        }
        catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // On failure the two new groups are shut down so their threads do not stay alive.
            parentEventLoopGroup.shutdownGracefully();
            childEventLoopGroup.shutdownGracefully();
        }
    }

    protected abstract EventLoopGroup createEventLoopGroup(final int nThreads);

    @Override
    public void stop() {
        if (!isRunning) {
            return;
        }

        isRunning = false;

        if (Objects.nonNull(serverChannelFuture)) {
            // Waits at most 10 seconds for the close and ignores interrupts while waiting, so an
            // interrupted caller does not cut the wait short.
            serverChannelFuture.channel().close().awaitUninterruptibly(10, TimeUnit.SECONDS);
        }
        if (Objects.nonNull(serverBootstrap)) {
            // These are the groups from the latest start, since start replaces the bootstrap;
            // shutdownGracefully returns without waiting for their threads to end.
            serverBootstrap.config().group().shutdownGracefully();
            serverBootstrap.config().childGroup().shutdownGracefully();
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public ConfigurableApplicationContext getApplicationContext() {
        return this.applicationContext;
    }

    /**
     * Non-static, so each hook is tied to the server instance that registered it, and any
     * Throwable from stop is printed instead of escaping the hook thread.
     */
    class ShutdownThread extends Thread {
        @Override
        public void run() {
            try {
                if (log.isInfoEnabled()) {
                    log.info("run - NettyServer Stop!");
                }
                AbstractNetty.this.stop();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

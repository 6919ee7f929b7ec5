/*
 * Supplies the plain Java NIO transport to AbstractNetty: the type argument NioServerSocketChannel
 * becomes the bound channel class, and createEventLoopGroup returns NIO event loops for both
 * groups. It needs no native library, so Servers returns it as the fallback when neither epoll nor
 * kqueue is available.
 */
package me.ralnonix.pigeon.connector.netty.server;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;

import org.springframework.context.ConfigurableApplicationContext;

public class NioNetty extends AbstractNetty<NioServerSocketChannel> {

    public NioNetty(ConfigurableApplicationContext applicationContext,
                    Connector connectorConfig,
                    Netty nettyConfig,
                    ChildHandlerInitializer childHandlerInitializer) {
        super(applicationContext,connectorConfig, nettyConfig, childHandlerInitializer);
    }

    @Override
    protected EventLoopGroup createEventLoopGroup(int nThreads) {
        return new NioEventLoopGroup(nThreads);
    }
}

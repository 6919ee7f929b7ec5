/*
 * Supplies the epoll native transport to AbstractNetty: the type argument EpollServerSocketChannel
 * becomes the bound channel class, and createEventLoopGroup returns epoll event loops for both
 * parent and child groups. Epoll works only on Linux, and Servers picks this class only when
 * Epoll.isAvailable() reports true.
 */
package me.ralnonix.pigeon.connector.netty.server;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;

import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;

import org.springframework.context.ConfigurableApplicationContext;

public class EpollNetty extends AbstractNetty<EpollServerSocketChannel> {

    public EpollNetty(ConfigurableApplicationContext applicationContext,
                      Connector connectorConfig,
                      Netty nettyConfig,
                      ChildHandlerInitializer childHandlerInitializer) {
        super(applicationContext,connectorConfig, nettyConfig, childHandlerInitializer);
    }

    @Override
    protected EventLoopGroup createEventLoopGroup(int nThreads) {
        return new EpollEventLoopGroup(nThreads);
    }
}

/*
 * Supplies the kqueue native transport to AbstractNetty: the type argument
 * KQueueServerSocketChannel becomes the bound channel class, and createEventLoopGroup returns
 * kqueue event loops for both parent and child groups. Kqueue exists on BSD systems and macOS, and
 * Servers chooses this class only when epoll is absent and KQueue.isAvailable() is true.
 */
package me.ralnonix.pigeon.connector.netty.server;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.kqueue.KQueueEventLoopGroup;
import io.netty.channel.kqueue.KQueueServerSocketChannel;

import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;

import org.springframework.context.ConfigurableApplicationContext;

public class KQueueNetty extends AbstractNetty<KQueueServerSocketChannel> {

    public KQueueNetty(ConfigurableApplicationContext applicationContext,
                       Connector connector,
                       Netty nettyConfig,
                       ChildHandlerInitializer childHandlerInitializer) {
        super(applicationContext,connector, nettyConfig, childHandlerInitializer);
    }

    @Override
    protected EventLoopGroup createEventLoopGroup(int nThreads) {
        return new KQueueEventLoopGroup(nThreads);
    }
}

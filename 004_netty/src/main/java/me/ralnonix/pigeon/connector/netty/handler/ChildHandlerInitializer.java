package me.ralnonix.pigeon.connector.netty.handler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.ssl.SslContext;

import java.util.Objects;

import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.util.Ssls;

/**
 * Sets up each accepted channel: with TLS settings, it starts with a TLS handler.
 */
public class ChildHandlerInitializer extends ChannelInitializer<Channel> {

    /**
     * Built once from the TLS settings and shared by every channel; null without them.
     */
    private final SslContext sslContext;

    public ChildHandlerInitializer(Netty nettyConfig) {
        // Built once in the constructor, so any error from Ssls.forServer surfaces when the
        // initializer is created, before the server starts.
        this.sslContext = Objects.isNull(nettyConfig.getSsl()) ? null : Ssls.forServer(nettyConfig.getSsl());
    }

    @Override
    protected void initChannel(Channel channel) {
        if (Objects.nonNull(sslContext)) {
            // Added first on a fresh channel, so every handler added after it sees decrypted
            // bytes. Each channel gets its own handler.
            channel.pipeline().addLast(sslContext.newHandler(channel.alloc()));
        }
    }
}

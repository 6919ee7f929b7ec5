package me.ralnonix.pigeon.connector.netty;

import io.netty.channel.ChannelHandlerContext;

/**
 * A client connection over Netty, reached through its handler context.
 */
public class NettyChannel {

    /**
     * Kept as given. All access to the connection goes through this context.
     */
    private final ChannelHandlerContext ctx;

    public NettyChannel(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }
}

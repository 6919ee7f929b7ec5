/*
 * Keeps per-connection state on the Netty channel itself through attributes, so every handler
 * holding a ChannelHandlerContext for that channel sees the same ChannelContext and RateLimiter.
 */
package me.ralnonix.pigeon.connector.netty.util;

import com.google.common.util.concurrent.RateLimiter;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.AttributeKey;

import me.ralnonix.pigeon.connector.core.ChannelContext;
import me.ralnonix.pigeon.connector.core.ChannelHandler;
import me.ralnonix.pigeon.connector.core.internal.DefaultChannelContext;
import me.ralnonix.pigeon.connector.netty.NettyChannel;

public abstract class ChannelContexts {
    static final String RATE_LIMITER_KEY = "pigeon-RateLimiter";
    /**
     * AttributeKey.valueOf returns the one key registered under a name, so these constants match
     * keys fetched elsewhere with the same string.
     */
    public static final AttributeKey<ChannelContext> CHANNEL_CONTEXT_ATTRIBUTE_KEY = AttributeKey.valueOf("pigeon-ChannelContext");
    public static final AttributeKey<RateLimiter> RATE_LIMITER_ATTRIBUTE_KEY = AttributeKey.valueOf(RATE_LIMITER_KEY);

    /**
     * 获取通道上下文
     *
     * @param ctx ChannelHandlerContext
     * @return ChannelContext
     */
    public static ChannelContext getChannelContext(ChannelHandlerContext ctx) {
        // Returns null until setChannelContext has run for this channel.
        return ctx.channel().attr(CHANNEL_CONTEXT_ATTRIBUTE_KEY).get();
    }

    public static ChannelContext setChannelContext(ChannelHandlerContext ctx, String app, ChannelHandler channelHandler) {
        final NettyChannel userChannel = new NettyChannel(ctx);
        final DefaultChannelContext channelContext = new DefaultChannelContext(app, userChannel, channelHandler);
        // Replaces any context set earlier on the channel; later getChannelContext calls return
        // this one.
        ctx.channel().attr(CHANNEL_CONTEXT_ATTRIBUTE_KEY).set(channelContext);
        return channelContext;
    }

    public static void setRateLimiter(final ChannelHandlerContext ctx, final RateLimiter rateLimiter) {
        ctx.channel().attr(RATE_LIMITER_ATTRIBUTE_KEY).set(rateLimiter);
    }

    public static RateLimiter getRateLimiter(final ChannelHandlerContext ctx) {
        // Returns null when setRateLimiter was never called for the channel.
        return ctx.channel().attr(RATE_LIMITER_ATTRIBUTE_KEY).get();
    }

}

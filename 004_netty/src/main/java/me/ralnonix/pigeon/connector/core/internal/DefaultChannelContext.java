package me.ralnonix.pigeon.connector.core.internal;

import me.ralnonix.pigeon.connector.core.ChannelContext;
import me.ralnonix.pigeon.connector.core.ChannelHandler;
import me.ralnonix.pigeon.connector.netty.NettyChannel;

/**
 * The context of a channel: the app it belongs to, the channel and its handler.
 */
public class DefaultChannelContext implements ChannelContext {

    private final String app;
    private final NettyChannel channel;
    private final ChannelHandler channelHandler;

    /**
     * All three are kept as given. None is checked for null.
     */
    public DefaultChannelContext(String app, NettyChannel channel, ChannelHandler channelHandler) {
        this.app = app;
        this.channel = channel;
        this.channelHandler = channelHandler;
    }
}

/*
 * Exercises the Netty connector server through the same reflective construction
 * ConnectorApplication uses, passing a null application context. The tests cover plain TCP start,
 * stop and restart on a free loopback port, and a TLS handshake against a self-signed certificate.
 * They also cover the per-channel context and rate limiter that ChannelContexts stores. The first
 * test pins the transport choice to the epoll server, so it expects a platform where epoll is
 * available.
 */
package me.ralnonix.pigeon.connector.netty;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.netty.handler.ssl.util.SelfSignedCertificate;

import com.google.common.util.concurrent.RateLimiter;

import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import me.ralnonix.pigeon.connector.core.ChannelContext;
import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.core.server.ConnectorServer;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.config.Ssl;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;
import me.ralnonix.pigeon.connector.netty.server.EpollNetty;
import me.ralnonix.pigeon.connector.netty.util.ChannelContexts;
import me.ralnonix.pigeon.connector.netty.util.Servers;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class ConnectorServerTest {

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed so the server can bind
     * that port next.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Listens on loopback only and passes a null application context to the server's constructor.
     */
    private static ConnectorServer startServer(int port, Netty nettyConfig) throws Exception {
        Connector connector = new Connector();
        connector.setId(1);
        connector.setIp("127.0.0.1");
        connector.setPort(port);
        ConnectorServer server = Servers.bestServer()
                .getConstructor(ConfigurableApplicationContext.class, Connector.class, Netty.class, ChildHandlerInitializer.class)
                .newInstance(null, connector, nettyConfig, new ChildHandlerInitializer(nettyConfig));
        server.start();
        return server;
    }

    @Test
    void theBestServerAcceptsConnectionsUntilStopped() throws Exception {
        // Holds only where the native epoll transport is available, such as Linux.
        assertEquals(EpollNetty.class, Servers.bestServer());
        int port = freePort();
        ConnectorServer server = startServer(port, new Netty());
        assertTrue(server.isRunning());
        try (Socket socket = new Socket("127.0.0.1", port)) {
            assertTrue(socket.isConnected());
        }
        server.stop();
        assertFalse(server.isRunning());
        // Binding the port again succeeds only if stop released it; a port still bound would throw
        // here.
        new ServerSocket(port).close();
        // The same server starts again after a stop.
        server.start();
        // Connecting again proves the restarted server is listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            assertTrue(socket.isConnected());
        } finally {
            // Stopped in finally so the port is released even when the connection assertion fails.
            server.stop();
        }
    }

    @Test
    void aTlsClientSeesTheConfiguredCertificate() throws Exception {
        SelfSignedCertificate certificate = new SelfSignedCertificate("localhost");
        Ssl ssl = new Ssl();
        // The certificate path carries a "file:" prefix and the key path is plain, covering both
        // path forms.
        ssl.setCertFile("file:" + certificate.certificate().getPath());
        ssl.setKeyFile(certificate.privateKey().getPath());
        Netty nettyConfig = new Netty();
        nettyConfig.setSsl(ssl);
        int port = freePort();
        ConnectorServer server = startServer(port, nettyConfig);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Trust-all manager so the self-signed certificate is accepted; the next checks
            // confirm it is exactly the configured one.
            sslContext.init(null, InsecureTrustManagerFactory.INSTANCE.getTrustManagers(), null);
            try (SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket("127.0.0.1", port)) {
                // Forces the handshake now, before the session is read.
                socket.startHandshake();
                // The first peer certificate is the server's own leaf certificate.
                assertEquals(certificate.cert(), socket.getSession().getPeerCertificates()[0]);
            }
        } finally {
            server.stop();
            // Removes the temporary certificate and key files after the server stops.
            certificate.delete();
        }
    }

    @Test
    void channelContextsKeepTheContextAndRateLimiterOfAChannel() {
        // An embedded channel gives a real handler context without opening a socket.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
        ChannelHandlerContext ctx = channel.pipeline().firstContext();
        // Nothing is stored until it is set, so both getters return null.
        assertNull(ChannelContexts.getChannelContext(ctx));
        assertNull(ChannelContexts.getRateLimiter(ctx));
        // A null handler is accepted; setChannelContext builds the context, stores it on the
        // channel and returns it.
        ChannelContext channelContext = ChannelContexts.setChannelContext(ctx, "app", null);
        RateLimiter rateLimiter = RateLimiter.create(10);
        ChannelContexts.setRateLimiter(ctx, rateLimiter);
        assertSame(channelContext, ChannelContexts.getChannelContext(ctx));
        // The getters return the very instances stored, not copies.
        assertSame(rateLimiter, ChannelContexts.getRateLimiter(ctx));
    }
}

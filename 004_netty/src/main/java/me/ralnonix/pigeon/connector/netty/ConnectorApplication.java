/*
 * Builds connector and Netty settings from system properties and creates and refreshes an empty
 * Spring context. It then constructs, by reflection, the server class that Servers.bestServer
 * picks and starts it. TLS is turned on only when both the certificate path and the key path are
 * non-empty; with just one of them the server stays on plain TCP.
 */
package me.ralnonix.pigeon.connector.netty;

import com.google.common.base.Strings;

import me.ralnonix.pigeon.connector.core.config.Connector;
import me.ralnonix.pigeon.connector.core.server.ConnectorServer;
import me.ralnonix.pigeon.connector.netty.config.Netty;
import me.ralnonix.pigeon.connector.netty.config.Ssl;
import me.ralnonix.pigeon.connector.netty.handler.ChildHandlerInitializer;
import me.ralnonix.pigeon.connector.netty.util.Servers;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts a connector server on the best transport of this platform; it runs until the process is
 * stopped. Settings are system properties:
 * pigeon.connector.id (1), pigeon.connector.ip (all local addresses), pigeon.connector.port (9090),
 * pigeon.netty.parent-threads (1), pigeon.netty.child-threads (0, Netty's default),
 * pigeon.netty.ssl.cert-file and pigeon.netty.ssl.key-file (both set: TLS).
 */
public class ConnectorApplication {

    public static void main(String[] args) throws Exception {
        Connector connector = new Connector();
        connector.setId(Integer.getInteger("pigeon.connector.id", 1));
        // No default here: null leaves the connector listening on all local addresses.
        connector.setIp(System.getProperty("pigeon.connector.ip"));
        connector.setPort(Integer.getInteger("pigeon.connector.port", 9090));

        Netty nettyConfig = new Netty();
        nettyConfig.setParentThreads(Integer.getInteger("pigeon.netty.parent-threads", 1));
        nettyConfig.setChildThreads(Integer.getInteger("pigeon.netty.child-threads", 0));
        String certFile = System.getProperty("pigeon.netty.ssl.cert-file");
        String keyFile = System.getProperty("pigeon.netty.ssl.key-file");
        // Both paths are required; with either missing or empty, ssl stays null.
        if (!Strings.isNullOrEmpty(certFile) && !Strings.isNullOrEmpty(keyFile)) {
            Ssl ssl = new Ssl();
            ssl.setCertFile(certFile);
            ssl.setKeyFile(keyFile);
            nettyConfig.setSsl(ssl);
        }

        GenericApplicationContext applicationContext = new GenericApplicationContext();
        // Refreshed before the server receives it, with no beans registered.
        applicationContext.refresh();
        Class<ConnectorServer> serverClass = Servers.bestServer();
        // The chosen class must declare a public constructor with exactly these four parameter
        // types; otherwise getConstructor throws NoSuchMethodException, which main passes on.
        ConnectorServer connectorServer = serverClass
                .getConstructor(ConfigurableApplicationContext.class, Connector.class, Netty.class, ChildHandlerInitializer.class)
                .newInstance(applicationContext, connector, nettyConfig, new ChildHandlerInitializer(nettyConfig));
        connectorServer.start();
    }
}

package me.ralnonix.pigeon.connector.core.server;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * A server that clients connect to; it listens from start until stop.
 */
public interface ConnectorServer {

    /**
     * The test shows the same server can start again after a stop.
     */
    void start();

    void stop();

    /**
     * True from start until stop.
     */
    boolean isRunning();

    /**
     * The application context the server was created in.
     */
    ConfigurableApplicationContext getApplicationContext();
}

/*
 * Builds a server-side SslContext from a certificate file and a private key file, both loaded as
 * streams through Resources.
 */
package me.ralnonix.pigeon.connector.netty.util;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.InputStream;

import lombok.SneakyThrows;

import me.ralnonix.pigeon.connector.netty.config.Ssl;
import me.ralnonix.pigeon.core.util.Resources;

public abstract class Ssls {
    /**
     * Checked exceptions from loading or building are rethrown unchanged without being declared.
     */
    @SneakyThrows
    public static SslContext forServer(Ssl sslConfig) {
        InputStream certStream = Resources.getResource(sslConfig.getCertFile());
        InputStream privateKeyStream = Resources.getResource(sslConfig.getKeyFile());
        return SslContextBuilder
                .forServer(certStream, privateKeyStream)
                .build();
    }
}

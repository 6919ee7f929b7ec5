package me.ralnonix.pigeon.connector.netty.config;

/**
 * TLS settings: the PEM certificate chain and PKCS#8 private key, as paths that
 * {@link me.ralnonix.pigeon.core.util.Resources} opens ("classpath:", "file:" or a plain path).
 */
public class Ssl {

    /**
     * The test uses both a "file:" path and a plain path. The key must be a PKCS#8 PEM.
     */
    private String certFile;
    private String keyFile;

    public String getCertFile() {
        return certFile;
    }

    public void setCertFile(String certFile) {
        this.certFile = certFile;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }
}

package me.ralnonix.pigeon.connector.core.config;

/**
 * Connector settings: its id, and the ip and port it listens on. An empty ip listens on all local
 * addresses.
 */
public class Connector {

    /**
     * Null until set.
     */
    private Integer id;
    /**
     * Null, like empty, listens on all local addresses.
     */
    private String ip;
    private int port;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

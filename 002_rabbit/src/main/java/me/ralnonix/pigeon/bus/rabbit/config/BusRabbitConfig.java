/*
 * Holds the exchange name for the Rabbit bus, starting as "pigeon", and offers one shared default
 * instance.
 */
package me.ralnonix.pigeon.bus.rabbit.config;

public class BusRabbitConfig {
    /**
     * Shared instance, so calling setExchange on it changes the value every holder of DEFAULT
     * reads.
     */
    public static final BusRabbitConfig DEFAULT;
    public static final String DEFAULT_EXCHANGE = "pigeon";

    static {
        DEFAULT = new BusRabbitConfig();
        DEFAULT.setExchange(DEFAULT_EXCHANGE);
    }

    private String exchange = DEFAULT_EXCHANGE;

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
}

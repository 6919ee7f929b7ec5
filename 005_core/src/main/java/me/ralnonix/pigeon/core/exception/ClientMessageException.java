/*
 * Exception carrying a PigeonException error code together with the client Message that caused it.
 * Each constructor hands the code, text, cause and stack-trace flags to the parent constructor
 * unchanged and then stores the message.
 */
package me.ralnonix.pigeon.core.exception;

import me.ralnonix.pigeon.core.message.Message;

/**
 * 客户端消息错误
 * client message error
 *
 */
public class ClientMessageException extends PigeonException {
    /**
     * No constructor checks this message, so it may be null.
     */
    private final Message<?> clientMessage;

    public ClientMessageException(Message<?> clientMessage, String code) {
        super(code);
        this.clientMessage = clientMessage;
    }

    public ClientMessageException(Message<?> clientMessage, String code, String msg) {
        super(code, msg);
        this.clientMessage = clientMessage;
    }

    public ClientMessageException(Message<?> clientMessage, String code, String msg, Throwable cause) {
        super(code, msg, cause);
        this.clientMessage = clientMessage;
    }

    public ClientMessageException(Message<?> clientMessage, String code, String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(code, msg, cause, enableSuppression, writableStackTrace);
        this.clientMessage = clientMessage;
    }
}

/*
 * Holds one message as a MessageHeader plus a typed body. Almost every accessor checks that a
 * header is present and then delegates to it. A message must therefore first get a header, either
 * through setHeader or through one of the static factories, which each start from a new
 * MessageHeader. Setters return this for chaining. error builds a reply routed back to a source
 * message's sender, and clone copies the header but shares the body.
 */
package me.ralnonix.pigeon.core.message;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import lombok.SneakyThrows;

/**
 * Message Object
 * 消息对象
 */
public final class Message<TBody> implements Cloneable {


    /**
     * Stays null after the no-argument constructor until setHeader is called; checkHeader guards
     * the delegating accessors, and clone also dereferences it.
     */
    private MessageHeader header;
    /**
     * May remain null, for example when a decoder's body type is Void or its body text was empty.
     */
    private TBody body;

    /**
     * Stores the caller's instance as is, so later delegating setters write into the object the
     * caller still holds.
     */
    public Message<TBody> setHeader(MessageHeader header) {
        this.header = header;
        return this;
    }

    public Message<TBody> setBody(TBody body) {
        this.body = body;
        return this;
    }

    /**
     * The required flag goes unchanged to MessageHeader, which decides what a missing value does;
     * every getter taking this flag follows the same pattern.
     */
    public RouteDirection getDirection(boolean required) {
        checkHeader();
        return header.getDirection(required);
    }

    /**
     * Throws NullPointerException with the text header can not be null when no header was set,
     * before any delegation happens.
     */
    private void checkHeader() {
        Preconditions.checkNotNull(header, "header can not be null.");
    }

    public Message<TBody> setDirection(RouteDirection routeDirection) {
        checkHeader();
        this.header.setDirection(routeDirection);
        return this;
    }

    public String getCommandType(boolean required) {
        checkHeader();
        return header.getCommandType(required);
    }

    public Message<TBody> setCommandType(String commandType) {
        checkHeader();
        this.header.setCommandType(commandType);
        return this;
    }

    public Long getId(boolean required) {
        checkHeader();
        return header.getId(required);
    }

    public Message<TBody> setId(Long id) {
        checkHeader();
        this.header.setId(id);
        return this;
    }

    public SendMode getSendMode(boolean required) {
        checkHeader();
        return header.getSendMode(required);
    }

    public Message<TBody> setSendMode(SendMode sendMode) {
        checkHeader();
        this.header.setSendMode(sendMode);
        return this;
    }

    public String getApp(boolean required) {
        checkHeader();
        return header.getApp(required);
    }

    public Message<TBody> setApp(String app) {
        checkHeader();
        this.header.setApp(app);
        return this;
    }


    public String getErrorCode(boolean required) {
        checkHeader();
        return header.getErrorCode(required);
    }

    public Message<TBody> setErrorCode(String errorCode) {
        checkHeader();
        this.header.setErrorCode(errorCode);
        return this;
    }


    public String getErrorMsg(boolean required) {
        checkHeader();
        return header.getErrorMsg(required);
    }

    public Message<TBody> setErrorMsg(String errorMsg) {
        checkHeader();
        this.header.setErrorMsg(errorMsg);
        return this;
    }


    /**
     * 获取过滤表达式
     */

    public String getFilterExpression(boolean required) {
        checkHeader();
        return header.getFilterExpression(required);
    }


    public Message<TBody> setFilterExpression(String filterExpression) {
        checkHeader();
        this.header.setFilterExpression(filterExpression);
        return this;
    }


    public String getClientMessageId(boolean required) {
        checkHeader();
        return header.getClientMessageId(required);
    }

    public Message<TBody> setClientMessageId(String clientMessageId) {
        checkHeader();
        this.header.setClientMessageId(clientMessageId);
        return this;
    }

    public Long getServerMessageId(boolean required) {
        checkHeader();
        return header.getServerMessageId(required);
    }

    public Message<TBody> setServerMessageId(Long serverMessageId) {
        checkHeader();
        this.header.setServerMessageId(serverMessageId);
        return this;
    }

    /**
     * Unlike the other getters it takes no required flag and returns a primitive boolean computed
     * by the header.
     */
    public boolean isRetry() {
        checkHeader();
        return header.isRetry();
    }

    public Integer getRetryTimes(boolean required) {
        checkHeader();
        return header.getRetryTimes(required);
    }

    /**
     * 设置次数
     *
     * @param retryTimes 次数
     */
    public Message<TBody> setRetryTimes(Integer retryTimes) {
        checkHeader();
        this.header.setRetryTimes(retryTimes);
        return this;
    }


    public String getSenderChannelId(boolean required) {
        checkHeader();
        return header.getSenderChannelId(required);
    }


    public Message<TBody> setSenderChannelId(String senderChannelId) {
        checkHeader();
        this.header.setSenderChannelId(senderChannelId);
        return this;
    }


    public Long getSenderDeviceId(boolean required) {
        checkHeader();
        return header.getSenderDeviceId(required);
    }


    public Message<TBody> setSenderDeviceId(Long senderDeviceId) {
        checkHeader();
        this.header.setSenderDeviceId(senderDeviceId);
        return this;
    }


    public Long getSenderUserId(boolean required) {
        checkHeader();
        return header.getSenderUserId(required);
    }


    public Message<TBody> setSenderUserId(Long senderUserId) {
        checkHeader();
        this.header.setSenderUserId(senderUserId);
        return this;
    }


    public Integer getSenderConnectorId(boolean required) {
        checkHeader();
        return header.getSenderConnectorId(required);
    }


    public Message<TBody> setSenderConnectorId(Integer senderConnectorId) {
        checkHeader();
        this.header.setSenderConnectorId(senderConnectorId);
        return this;
    }


    /**
     * 消息创建时间
     */

    public Long getCreateTime(boolean required) {
        checkHeader();
        return header.getCreateTime(required);
    }


    public Message<TBody> setCreateTime(Long createTime) {
        checkHeader();
        this.header.setCreateTime(createTime);
        return this;
    }


    /**
     * Delegates to MessageHeader.ofNow and returns this same message, not a new one.
     */
    public Message<TBody> ofNow() {
        checkHeader();
        this.header.ofNow();
        return this;
    }


    public String getReceiverChannelId(boolean required) {
        checkHeader();
        return header.getReceiverChannelId(required);
    }


    public Message<TBody> setReceiverChannelId(String receiverChannelId) {
        checkHeader();
        this.header.setReceiverChannelId(receiverChannelId);
        return this;
    }


    public Long getReceiverDeviceId(boolean required) {
        checkHeader();
        return header.getReceiverDeviceId(required);
    }


    public Message<TBody> setReceiverDeviceId(Long receiverDeviceId) {
        checkHeader();
        this.header.setReceiverDeviceId(receiverDeviceId);
        return this;
    }


    public Long getReceiverUserId(boolean required) {
        checkHeader();
        return header.getReceiverUserId(required);
    }


    public Message<TBody> setReceiverUserId(Long receiverUserId) {
        checkHeader();
        this.header.setReceiverUserId(receiverUserId);
        return this;
    }


    public Long getReceiverGroupId(boolean required) {
        checkHeader();
        return header.getReceiverGroupId(required);
    }


    public Message<TBody> setReceiverGroupId(Long receiverGroupId) {
        checkHeader();
        this.header.setReceiverGroupId(receiverGroupId);
        return this;
    }


    public Long getReceiverRoomId(boolean required) {
        checkHeader();
        return header.getReceiverRoomId(required);
    }


    public Message<TBody> setReceiverRoomId(Long receiverRoomId) {
        checkHeader();
        this.header.setReceiverRoomId(receiverRoomId);
        return this;
    }


    public Integer getReceiverConnectorId(boolean required) {
        checkHeader();
        return header.getReceiverConnectorId(required);
    }


    public Message<TBody> setReceiverConnectorId(Integer receiverConnectorId) {
        checkHeader();
        this.header.setReceiverConnectorId(receiverConnectorId);
        return this;
    }

    /**
     * 路由消息
     *
     * @return 消息对象
     */
    public static <TBody> Message<TBody> ofRouter() {
        // The three direction factories differ only in the RouteDirection they pass to
        // ofDirection.
        return Message.ofDirection(RouteDirection.ROUTER);
    }

    /**
     * 连接器消息
     *
     * @return 消息对象
     */
    public static <TBody> Message<TBody> ofConnector() {
        return Message.ofDirection(RouteDirection.CONNECTOR);
    }

    /**
     * 指令器消息
     *
     * @return 消息对象
     */
    public static <TBody> Message<TBody> ofCommander() {
        return Message.ofDirection(RouteDirection.COMMANDER);
    }

    /**
     * Each call creates a fresh header with only the direction set; the body stays null and the
     * caller chooses the type argument.
     */
    public static <TBody> Message<TBody> ofDirection(RouteDirection routeDirection) {
        return new Message<TBody>().setHeader(
                new MessageHeader().setDirection(routeDirection)
        );
    }


    /**
     * Like ofDirection, but sets only the command type and leaves the direction for the caller.
     */
    public static <TBody> Message<TBody> ofCommandType(String commandType) {
        return new Message<TBody>().setHeader(
                new MessageHeader()
                        .setCommandType(commandType)
        );
    }


    /**
     * Same as the three-argument error with no source message, so no routing fields are copied.
     */
    public static Message<Void> error(String errorCode, String errorMsg) {
        return error(errorCode, errorMsg, null);
    }


    /**
     * 错误数据
     * error Message
     *
     * @param errorCode           错误编码（自定义）
     * @param errorMsg            错误消息
     * @param sourceMessage       源消息，用于获取一些业务至关重要数据
     * @return 错误消息
     */
    public static Message<Void> error(String errorCode, String errorMsg, Message sourceMessage) {
        // The body type is Void and no body is ever set; the error code is written even when it is
        // null.
        Message<Void> errorMessage = ofCommandType("error");
        errorMessage.setErrorCode(errorCode);
        // A null errorMsg leaves the error text as the fresh header had it.
        if (Objects.nonNull(errorMsg)) {
            errorMessage.setErrorMsg(errorMsg);
        }
        if (Objects.nonNull(sourceMessage)) {
            // The source must carry a header, since its fields are read here directly without
            // checkHeader.
            MessageHeader sourceMsgHeader = sourceMessage.getHeader();

            // Sender fields of the source become receiver fields of the error, so the reply goes
            // back where the request came from. A source with senderChannelId c1 and
            // senderConnectorId 3 gives an error with receiverChannelId c1 and receiverConnectorId
            // 3. The client message id is copied as is, and null or empty strings are skipped.
            String sourceClientMsgId = sourceMsgHeader.getClientMessageId(false);
            if (!Strings.isNullOrEmpty(sourceClientMsgId)) {
                errorMessage.setClientMessageId(sourceClientMsgId);
            }
            String sourceSenderChannelId = sourceMsgHeader.getSenderChannelId(false);
            if (!Strings.isNullOrEmpty(sourceSenderChannelId)) {
                errorMessage.setReceiverChannelId(sourceSenderChannelId);
            }
            Integer sourceSenderConnectorId = sourceMsgHeader.getSenderConnectorId(false);

            if (Objects.nonNull(sourceSenderConnectorId)) {
                errorMessage.setReceiverConnectorId(sourceSenderConnectorId);
            }
        }
        return errorMessage;
    }

    @SneakyThrows
    @Override
    public Message<TBody> clone() {
        // super.clone copies both fields by reference. The header is then replaced by its own
        // clone, so setters on the copy don't reach the original, while both messages keep sharing
        // one body object.
        Message<TBody> msgClone = (Message<TBody>) super.clone();
        msgClone.header = (MessageHeader) this.header.clone();
        return msgClone;
    }

    @Override
    public String toString() {
        // The output depends on the header's and the body's own toString.
        return "Message{" +
                "header=" + header +
                ", body=" + body +
                '}';
    }

    /**
     * Returns the live header, not a copy, so changes made through it affect this message.
     */
    public MessageHeader getHeader() {
        return header;
    }

    public TBody getBody() {
        return body;
    }
}

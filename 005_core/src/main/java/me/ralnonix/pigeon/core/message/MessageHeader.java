/*
 * Keeps the fields of a message header as entries of a hash map under fixed names, with a typed
 * getter and a chaining setter for each field. Setters store the value as given. Getters read
 * through getValue, which enforces the required flag, then convert through one helper per type, so
 * the same header reads alike whether it was built here or rebuilt from text. Since the class is a
 * HashMap, plain put and get also work, and they bypass both the types and the checks.
 */
package me.ralnonix.pigeon.core.message;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Objects;

/**
 * Message Header
 * 消息头: field name to value.
 * <p>
 * Values keep whatever type they arrived in: over Kafka every value is a String ("42", "ROUTER"),
 * over AMQP numbers stay numbers and enums come back as their names, and from JSON small numbers
 * come back as Integer. The typed getters convert, so a value reads back the same whichever way
 * the header travelled. {@code getX(true)} on a missing value throws, naming the field;
 * {@code getX(false)} returns null.
 */
public class MessageHeader extends HashMap<String, Object> {

    /**
     * These names are the map keys, so they are what JSON output shows and what a failed required
     * check reports; renaming one breaks headers already encoded under the old name.
     */
    private static final String DIRECTION = "direction";
    private static final String COMMAND_TYPE = "commandType";
    private static final String ID = "id";
    private static final String SEND_MODE = "sendMode";
    private static final String APP = "app";
    private static final String ERROR_CODE = "errorCode";
    private static final String ERROR_MSG = "errorMsg";
    private static final String FILTER_EXPRESSION = "filterExpression";
    private static final String CLIENT_MESSAGE_ID = "clientMessageId";
    private static final String SERVER_MESSAGE_ID = "serverMessageId";
    private static final String RETRY_TIMES = "retryTimes";
    private static final String SENDER_CHANNEL_ID = "senderChannelId";
    private static final String SENDER_DEVICE_ID = "senderDeviceId";
    private static final String SENDER_USER_ID = "senderUserId";
    private static final String SENDER_CONNECTOR_ID = "senderConnectorId";
    private static final String CREATE_TIME = "createTime";
    private static final String RECEIVER_CHANNEL_ID = "receiverChannelId";
    private static final String RECEIVER_DEVICE_ID = "receiverDeviceId";
    private static final String RECEIVER_USER_ID = "receiverUserId";
    private static final String RECEIVER_GROUP_ID = "receiverGroupId";
    private static final String RECEIVER_ROOM_ID = "receiverRoomId";
    private static final String RECEIVER_CONNECTOR_ID = "receiverConnectorId";

    /**
     * A key that is absent and a key mapped to null read the same here; with required set, Guava's
     * checkNotNull throws NullPointerException with the message formatted from the key, such as
     * "receiverUserId can not be null."
     */
    private Object getValue(String key, boolean required) {
        Object value = get(key);
        if (required) {
            // This runs before any conversion, so a missing required field fails with its name
            // rather than with a parse error.
            Preconditions.checkNotNull(value, "%s can not be null.", key);
        }
        return value;
    }

    /**
     * HashMap accepts a null value, so setting null stores an entry that every getter then treats
     * as missing; returning this lets setters chain.
     */
    private MessageHeader setValue(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * Any stored type is turned into text by toString, so a Long 42 reads back as "42".
     */
    private String getString(String key, boolean required) {
        Object value = getValue(key, required);
        return Objects.isNull(value) ? null : value.toString();
    }

    private Long getLong(String key, boolean required) {
        Object value = getValue(key, required);
        // Numbers from JSON or AMQP take this branch: an Integer 42 read from JSON becomes 42L,
        // and a fractional Double would lose its fraction.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text such as "42" from Kafka is parsed; text that is not a whole number throws
        // NumberFormatException.
        return Objects.isNull(value) ? null : Long.valueOf(value.toString());
    }

    private Integer getInteger(String key, boolean required) {
        Object value = getValue(key, required);
        // intValue keeps only the low 32 bits, so a stored Long 4294967297 reads as 1, while the
        // same value as text makes Integer.valueOf throw.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Objects.isNull(value) ? null : Integer.valueOf(value.toString());
    }

    private <E extends Enum<E>> E getEnum(String key, Class<E> enumClass, boolean required) {
        Object value = getValue(key, required);
        // An enum stored by a setter is returned as it is; otherwise the text is looked up by
        // exact, case-sensitive constant name, so "CONNECTOR" gives CONNECTOR and "connector"
        // throws IllegalArgumentException.
        if (enumClass.isInstance(value)) {
            return enumClass.cast(value);
        }
        return Objects.isNull(value) ? null : Enum.valueOf(enumClass, value.toString());
    }

    public RouteDirection getDirection(boolean required) {
        return getEnum(DIRECTION, RouteDirection.class, required);
    }

    /**
     * The enum itself is stored, so getDirection returns it through the instance check until the
     * header is encoded and its name comes back as text.
     */
    public MessageHeader setDirection(RouteDirection direction) {
        return setValue(DIRECTION, direction);
    }

    public String getCommandType(boolean required) {
        return getString(COMMAND_TYPE, required);
    }

    public MessageHeader setCommandType(String commandType) {
        return setValue(COMMAND_TYPE, commandType);
    }

    public Long getId(boolean required) {
        return getLong(ID, required);
    }

    public MessageHeader setId(Long id) {
        return setValue(ID, id);
    }

    /**
     * SendMode declares no constants, so any non-null value stored here makes the name lookup
     * throw IllegalArgumentException.
     */
    public SendMode getSendMode(boolean required) {
        return getEnum(SEND_MODE, SendMode.class, required);
    }

    public MessageHeader setSendMode(SendMode sendMode) {
        return setValue(SEND_MODE, sendMode);
    }

    public String getApp(boolean required) {
        return getString(APP, required);
    }

    public MessageHeader setApp(String app) {
        return setValue(APP, app);
    }

    public String getErrorCode(boolean required) {
        return getString(ERROR_CODE, required);
    }

    public MessageHeader setErrorCode(String errorCode) {
        return setValue(ERROR_CODE, errorCode);
    }

    public String getErrorMsg(boolean required) {
        return getString(ERROR_MSG, required);
    }

    public MessageHeader setErrorMsg(String errorMsg) {
        return setValue(ERROR_MSG, errorMsg);
    }

    public String getFilterExpression(boolean required) {
        return getString(FILTER_EXPRESSION, required);
    }

    public MessageHeader setFilterExpression(String filterExpression) {
        return setValue(FILTER_EXPRESSION, filterExpression);
    }

    public String getClientMessageId(boolean required) {
        return getString(CLIENT_MESSAGE_ID, required);
    }

    public MessageHeader setClientMessageId(String clientMessageId) {
        return setValue(CLIENT_MESSAGE_ID, clientMessageId);
    }

    public Long getServerMessageId(boolean required) {
        return getLong(SERVER_MESSAGE_ID, required);
    }

    public MessageHeader setServerMessageId(Long serverMessageId) {
        return setValue(SERVER_MESSAGE_ID, serverMessageId);
    }

    /**
     * A message is a retry once its retry times is above zero.
     */
    public boolean isRetry() {
        // Null and zero both give false: a missing entry, 0 or the text "0" is not a retry, while
        // 1 or "1" is; text that is not a number throws instead.
        Integer retryTimes = getRetryTimes(false);
        return Objects.nonNull(retryTimes) && retryTimes > 0;
    }

    public Integer getRetryTimes(boolean required) {
        return getInteger(RETRY_TIMES, required);
    }

    public MessageHeader setRetryTimes(Integer retryTimes) {
        return setValue(RETRY_TIMES, retryTimes);
    }

    public String getSenderChannelId(boolean required) {
        return getString(SENDER_CHANNEL_ID, required);
    }

    public MessageHeader setSenderChannelId(String senderChannelId) {
        return setValue(SENDER_CHANNEL_ID, senderChannelId);
    }

    public Long getSenderDeviceId(boolean required) {
        return getLong(SENDER_DEVICE_ID, required);
    }

    public MessageHeader setSenderDeviceId(Long senderDeviceId) {
        return setValue(SENDER_DEVICE_ID, senderDeviceId);
    }

    public Long getSenderUserId(boolean required) {
        return getLong(SENDER_USER_ID, required);
    }

    public MessageHeader setSenderUserId(Long senderUserId) {
        return setValue(SENDER_USER_ID, senderUserId);
    }

    /**
     * Connector ids are Integer while user, device, group and room ids are Long, so they pass
     * through getInteger rather than getLong.
     */
    public Integer getSenderConnectorId(boolean required) {
        return getInteger(SENDER_CONNECTOR_ID, required);
    }

    public MessageHeader setSenderConnectorId(Integer senderConnectorId) {
        return setValue(SENDER_CONNECTOR_ID, senderConnectorId);
    }

    /**
     * 消息创建时间, epoch milliseconds.
     */
    public Long getCreateTime(boolean required) {
        return getLong(CREATE_TIME, required);
    }

    public MessageHeader setCreateTime(Long createTime) {
        return setValue(CREATE_TIME, createTime);
    }

    /**
     * Sets the create time to the current time.
     */
    public MessageHeader ofNow() {
        // Overwrites any create time already present with the current clock in epoch milliseconds.
        return setCreateTime(System.currentTimeMillis());
    }

    public String getReceiverChannelId(boolean required) {
        return getString(RECEIVER_CHANNEL_ID, required);
    }

    public MessageHeader setReceiverChannelId(String receiverChannelId) {
        return setValue(RECEIVER_CHANNEL_ID, receiverChannelId);
    }

    public Long getReceiverDeviceId(boolean required) {
        return getLong(RECEIVER_DEVICE_ID, required);
    }

    public MessageHeader setReceiverDeviceId(Long receiverDeviceId) {
        return setValue(RECEIVER_DEVICE_ID, receiverDeviceId);
    }

    public Long getReceiverUserId(boolean required) {
        return getLong(RECEIVER_USER_ID, required);
    }

    public MessageHeader setReceiverUserId(Long receiverUserId) {
        return setValue(RECEIVER_USER_ID, receiverUserId);
    }

    public Long getReceiverGroupId(boolean required) {
        return getLong(RECEIVER_GROUP_ID, required);
    }

    public MessageHeader setReceiverGroupId(Long receiverGroupId) {
        return setValue(RECEIVER_GROUP_ID, receiverGroupId);
    }

    public Long getReceiverRoomId(boolean required) {
        return getLong(RECEIVER_ROOM_ID, required);
    }

    public MessageHeader setReceiverRoomId(Long receiverRoomId) {
        return setValue(RECEIVER_ROOM_ID, receiverRoomId);
    }

    public Integer getReceiverConnectorId(boolean required) {
        return getInteger(RECEIVER_CONNECTOR_ID, required);
    }

    public MessageHeader setReceiverConnectorId(Integer receiverConnectorId) {
        return setValue(RECEIVER_CONNECTOR_ID, receiverConnectorId);
    }
}

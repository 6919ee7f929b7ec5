package me.ralnonix.pigeon.core.codec;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;

/**
 * Message Decoder Interface
 * 消息解码器接口.
 */
public interface MessageDecoder<TMessageBody, TSource, TSourceHeader, TSourceBody> {

    /**
     * Turns the raw header part of a source message into a MessageHeader. decodeBody then receives
     * that header along with the raw body.
     */
    MessageHeader decodeHeader(TSourceHeader header);

    /**
     * 解码原始消息到消息对象.
     * decode source message to {@link Message}.
     *
     * @param source 原始消息
     * @return 消息对象
     * @throws NullPointerException if source is null.
     */
    Message<TMessageBody> decode(TSource source);

    /**
     * 解码消息体.
     * decode message body.
     *
     * @param header     消息头
     * @param sourceBody 原始消息体
     * @return 实际消息体
     */
    TMessageBody decodeBody(MessageHeader header, TSourceBody sourceBody);
}

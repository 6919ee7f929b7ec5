/*
 * Holds a message split into a header part and a body part, and converts back to the source type
 * through toSource.
 */
package me.ralnonix.pigeon.core.codec;

public interface SourceMessageBag<TSource, THeader, TBody> {

    THeader getHeader();

    void setHeader(THeader header);

    TBody getBody();

    void setBody(TBody body);

    TSource toSource();
}

/*
 * Turns an input object into a String by evaluating an expression.
 */
package me.ralnonix.pigeon.core.expression;

public interface StringExpression {

    String parse(Object input);
}

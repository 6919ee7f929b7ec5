/*
 * Wraps a SpEL template that is parsed once in the constructor with #{...} delimiters. Each parse
 * call evaluates it with the input object as root and converts the result to a String.
 */
package me.ralnonix.pigeon.core.expression;

import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;

public class SpringExpression implements StringExpression {

    private final String template;
    private final Expression expression;

    public SpringExpression(String template) {
        this.template = template;
        SpelExpressionParser parser = new SpelExpressionParser();
        // Parsing here means a malformed template fails when the object is constructed rather than
        // on the first parse call.
        this.expression = parser.parseExpression(template, TemplateParserContext.TEMPLATE_EXPRESSION);
    }

    @Override
    public String parse(Object input) {
        return expression.getValue(input, String.class);
    }

    @Override
    public String toString() {
        return "SpringExpression{" +
                "template='" + template + '\'' +
                '}';
    }
}

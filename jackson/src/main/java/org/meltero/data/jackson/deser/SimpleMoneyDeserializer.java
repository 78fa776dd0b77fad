/*
 * Reads a JSON string or number as a SimpleMoney through the matching SimpleMoney.of overload, and
 * passes any other token to the context as an unexpected token.
 */
package org.meltero.data.jackson.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.meltero.data.domain.SimpleMoney;

/**
 * Reads a SimpleMoney from a JSON number or string through SimpleMoney.of.
 */
public class SimpleMoneyDeserializer extends StdDeserializer<SimpleMoney> {

    public SimpleMoneyDeserializer() {
        super(SimpleMoney.class);
    }

    @Override
    public SimpleMoney deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.hasToken(JsonToken.VALUE_STRING)) {
            return SimpleMoney.of(p.getText());
        }
        // The number is read as a BigDecimal, so a value such as 12.5 keeps its exact decimal
        // digits instead of passing through a double.
        if (p.currentToken().isNumeric()) {
            return SimpleMoney.of(p.getDecimalValue());
        }
        // handleUnexpectedToken either throws or returns a value supplied by a registered problem
        // handler.
        return (SimpleMoney) ctxt.handleUnexpectedToken(SimpleMoney.class, p);
    }
}

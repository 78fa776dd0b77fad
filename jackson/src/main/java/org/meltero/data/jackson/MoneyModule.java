/*
 * Builds a Jackson module that registers custom reading and writing for SimpleMoney values.
 */
package org.meltero.data.jackson;

import com.fasterxml.jackson.databind.module.SimpleModule;

import org.meltero.data.domain.SimpleMoney;
import org.meltero.data.jackson.deser.SimpleMoneyDeserializer;
import org.meltero.data.jackson.ser.SimpleMoneySerializer;

@SuppressWarnings("unused")
public class MoneyModule extends SimpleModule {

    public MoneyModule() {
        super("Money");
        // The deserializer and serializer are both registered for SimpleMoney, so a mapper with
        // this module handles that type in both directions.
        addDeserializer(SimpleMoney.class, new SimpleMoneyDeserializer());
        addSerializer(SimpleMoney.class, new SimpleMoneySerializer());
    }
}

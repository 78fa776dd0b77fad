package org.meltero.data.jackson.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.meltero.data.domain.SimpleMoney;

/**
 * Writes a SimpleMoney as a JSON number with its two decimals, so 15 gives 15.00.
 */
public class SimpleMoneySerializer extends StdSerializer<SimpleMoney> {

    public SimpleMoneySerializer() {
        super(SimpleMoney.class);
    }

    @Override
    public void serialize(SimpleMoney value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeNumber(value.getBigDecimal());
    }
}

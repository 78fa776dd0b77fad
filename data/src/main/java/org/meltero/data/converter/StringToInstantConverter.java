package org.meltero.data.converter;

import java.time.Instant;

import lombok.NonNull;

import org.springframework.core.convert.converter.Converter;

public class StringToInstantConverter implements Converter<String, Instant>
{

    /**
     * Lombok makes a null source throw NullPointerException before any parsing.
     */
    @Override public Instant convert(@NonNull String source)
    {
        // Numeric input is taken as epoch milliseconds, anything else as an ISO-8601 instant
        try
        {
            long value = Long.parseLong(source);
            return Instant.ofEpochMilli(value);
        } catch (NumberFormatException e)
        {
            // Input that is neither a long nor ISO-8601 throws DateTimeParseException from here,
            // not NumberFormatException.
            return Instant.parse(source);
        }
    }
}

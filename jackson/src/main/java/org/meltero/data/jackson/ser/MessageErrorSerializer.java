/*
 * Writes a MessageError as a two-field JSON object: its code, and a message that the
 * ErrorMessageSource resolves for the locale LocaleContextHolder holds at the moment of writing.
 */
package org.meltero.data.jackson.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.MessageError;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Writes a MessageError as {"code": ..., "message": ...}, the message resolved for the current locale.
 */
public class MessageErrorSerializer extends StdSerializer<MessageError> {

    /**
     * Every serialize call uses this source, and the message is resolved on each write, so the
     * same serializer gives different text when the thread's locale changes.
     */
    private final ErrorMessageSource errorMessageSource;

    public MessageErrorSerializer(ErrorMessageSource errorMessageSource) {
        super(MessageError.class);
        this.errorMessageSource = errorMessageSource;
    }

    @Override
    public void serialize(MessageError error, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("code", error.getCode());
        // When no locale is bound to the current thread, LocaleContextHolder.getLocale falls back
        // to the system default.
        gen.writeStringField("message", errorMessageSource.getMessage(error, LocaleContextHolder.getLocale()));
        gen.writeEndObject();
    }
}

/*
 * Builds a Jackson module that writes MessageError values through a serializer holding the given
 * ErrorMessageSource.
 */
package org.meltero.data.jackson;

import com.fasterxml.jackson.databind.module.SimpleModule;

import org.meltero.data.jackson.ser.MessageErrorSerializer;
import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.MessageError;

@SuppressWarnings("unused")
public class ErrorModule extends SimpleModule {
    public ErrorModule(ErrorMessageSource errorMessageSource) {
        super("ErrorMessage");
        // A single serializer instance is created here and handles every MessageError this module
        // serializes.
        addSerializer(MessageError.class, new MessageErrorSerializer(errorMessageSource));
    }
}

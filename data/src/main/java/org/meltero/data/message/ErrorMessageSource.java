package org.meltero.data.message;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Resolves the text of a {@link MessageError} through a Spring {@link MessageSource}.
 */
public class ErrorMessageSource {

    private final MessageSource messageSource;

    public ErrorMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * The error's code is the message key and its args the message arguments. Falls back to the code
     * when no message is defined for it.
     */
    public String getMessage(MessageError error, Locale locale) {
        return messageSource.getMessage(error.getCode(), error.getArgs(), error.getCode(), locale);
    }
}

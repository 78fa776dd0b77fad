/*
 * Checks the money and error Jackson modules end to end through an ObjectMapper. The money test
 * writes and reads a SimpleMoney held in a record, including two inputs that must be rejected. The
 * error test sets the thread's locale through LocaleContextHolder, writes the same error under two
 * locales, and resets the context afterwards.
 */
package org.meltero.data.jackson;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.meltero.data.domain.SimpleMoney;
import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.MessageError;
import org.meltero.data.message.StandardErrors;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.StaticMessageSource;

class JacksonModulesTest {

    /**
     * The record puts SimpleMoney in a property, so the module's serializer and deserializer run
     * for a field value.
     */
    record Price(SimpleMoney amount) {
    }

    @Test
    void moneyIsWrittenWithTwoDecimalsAndReadFromNumbersAndStrings() throws Exception {
        ObjectMapper mapper = new ObjectMapper().registerModule(new MoneyModule());
        assertThat(mapper.writeValueAsString(new Price(SimpleMoney.of(15)))).isEqualTo("{\"amount\":15.00}");
        // 12.5 is read as a number and compares equal to the money built from "12.50".
        assertThat(mapper.readValue("{\"amount\":12.5}", Price.class).amount()).isEqualTo(SimpleMoney.of("12.50"));
        assertThat(mapper.readValue("{\"amount\":\"-3.01\"}", Price.class).amount()).isEqualTo(SimpleMoney.of("-3.01"));
        // A third decimal digit and a boolean token both fail, and each failure surfaces as a
        // JsonMappingException.
        assertThatThrownBy(() -> mapper.readValue("{\"amount\":1.234}", Price.class))
                .isInstanceOf(JsonMappingException.class);
        assertThatThrownBy(() -> mapper.readValue("{\"amount\":true}", Price.class))
                .isInstanceOf(JsonMappingException.class);
    }

    @Test
    void errorIsWrittenWithTheMessageOfTheCurrentLocale() throws Exception {
        StaticMessageSource messages = new StaticMessageSource();
        messages.addMessage("NOT_FOUND", Locale.ENGLISH, "{0} was not found");
        messages.addMessage("NOT_FOUND", Locale.FRENCH, "{0} introuvable");
        ObjectMapper mapper = new ObjectMapper().registerModule(new ErrorModule(new ErrorMessageSource(messages)));
        // The argument "item" fills the {0} placeholder of whichever message the current locale
        // selects.
        MessageError error = StandardErrors.NOT_FOUND.toError("item");
        try {
            LocaleContextHolder.setLocale(Locale.FRENCH);
            assertThat(mapper.writeValueAsString(error)).isEqualTo("{\"code\":\"NOT_FOUND\",\"message\":\"item introuvable\"}");
            LocaleContextHolder.setLocale(Locale.ENGLISH);
            // Wrapping the error in a map shows that the serializer is also used for a nested
            // value.
            assertThat(mapper.writeValueAsString(Map.of("error", error)))
                    .isEqualTo("{\"error\":{\"code\":\"NOT_FOUND\",\"message\":\"item was not found\"}}");
            // No message is registered for SERVICE_BUSY, and the expected output uses the code
            // itself as the message text.
            assertThat(mapper.writeValueAsString(StandardErrors.SERVICE_BUSY.toError()))
                    .isEqualTo("{\"code\":\"SERVICE_BUSY\",\"message\":\"SERVICE_BUSY\"}");
        } finally {
            // Resetting in finally keeps the French or English locale from leaking into later
            // tests on this thread.
            LocaleContextHolder.resetLocaleContext();
        }
    }
}

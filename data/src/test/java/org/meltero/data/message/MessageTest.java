/*
 * Checks how standard errors become MessageError, Return and ErrorException values, how codes are
 * matched, and how auto-configuration resolves error text. The last test starts a small non-web
 * Spring context and reads texts through the ErrorMessageSource bean.
 */
package org.meltero.data.message;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

class MessageTest {

    @Test
    void standardErrorsBecomeErrorsReturnsAndExceptions() {
        // The arguments given to toError are kept as the error's args.
        MessageError error = StandardErrors.NOT_FOUND.toError("item");
        assertThat(error.getCode()).isEqualTo("NOT_FOUND");
        assertThat(error.getArgs()).containsExactly("item");
        Return<?> result = StandardErrors.ACCESS_DENIED.toReturn();
        assertThat(result.getError().getCode()).isEqualTo("ACCESS_DENIED");
        // An error Return carries no data.
        assertThat(result.getData()).isNull();
        // ok() without data carries the text "ok".
        assertThat(Returns.ok().getData()).isEqualTo("ok");
        ErrorException exception = StandardErrors.BAD_PARAMETER.toException();
        // ErrorException uses the code as its message.
        assertThat(exception).hasMessage("BAD_PARAMETER");
        assertThat(exception.getError().getCode()).isEqualTo("BAD_PARAMETER");
    }

    @Test
    void messageErrorMatchesCodesIgnoringCaseUnlikeIError() {
        // A lambda IError keeps the default is, which matches the exact case only.
        IError plain = () -> "NOT_FOUND";
        assertThat(plain.is("NOT_FOUND")).isTrue();
        assertThat(plain.is("not_found")).isFalse();
        assertThat(new MessageError("NOT_FOUND").is("not_found")).isTrue();
    }

    /**
     * A minimal configuration so that auto-configuration alone supplies the ErrorMessageSource
     * bean.
     */
    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    @Test
    void autoConfigurationResolvesMessagesFromMessagesProperties() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Application.class)
                .web(WebApplicationType.NONE).run()) {
            ErrorMessageSource source = context.getBean(ErrorMessageSource.class);
            // The argument fills the placeholder of the NOT_FOUND text.
            assertThat(source.getMessage(StandardErrors.NOT_FOUND.toError("item-1"), Locale.ROOT))
                    .isEqualTo("item-1 was not found");
            // No text is defined for SERVICE_BUSY, so getMessage falls back to the code itself.
            assertThat(source.getMessage(StandardErrors.SERVICE_BUSY.toError(), Locale.ROOT)).isEqualTo("SERVICE_BUSY");
        }
    }
}

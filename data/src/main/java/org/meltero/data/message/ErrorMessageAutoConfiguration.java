/*
 * Registers an ErrorMessageSource that wraps the application's MessageSource. It is ordered after
 * Spring Boot's message source auto-configuration so that the conditional can see that bean; when
 * no MessageSource bean exists, no ErrorMessageSource is created.
 */
package org.meltero.data.message;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(MessageSourceAutoConfiguration.class)
public class ErrorMessageAutoConfiguration {
    @Bean
    @ConditionalOnBean(MessageSource.class)
    public ErrorMessageSource errorMessageSource(MessageSource source) {
        return new ErrorMessageSource(source);
    }
}

/*
 * Registers the cursor encoder and cursor predicate factory beans. Both get the same conversion
 * service, and the factory also gets an entity path resolver.
 */
package org.meltero.data.querydsl.configuration;

import java.util.Optional;

import org.meltero.data.mongo.CursorPredicateFactory;
import org.meltero.data.util.CursorEncoder;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.querydsl.EntityPathResolver;
import org.springframework.data.querydsl.SimpleEntityPathResolver;

@Configuration(proxyBeanMethods = false)
public class DataCursorAutoConfiguration {
    @Autowired
    ObjectProvider<EntityPathResolver> resolver;

    @Bean
    public CursorEncoder cursorEncoder(@Qualifier("mvcConversionService") Optional<ConversionService> optionalConverter) {
        // With no bean named mvcConversionService the Optional is empty and the shared default
        // conversion service is used.
        ConversionService converter = optionalConverter.orElse(DefaultConversionService.getSharedInstance());
        return new CursorEncoder(converter);

    }
    /**
     * proxyBeanMethods is false, so the encoder arrives as a parameter instead of through a call
     * to cursorEncoder().
     */
    @Bean
    public CursorPredicateFactory cursorPredicateFactory(
            @Qualifier("mvcConversionService") Optional<ConversionService> optionalConverter,
            CursorEncoder encoder) {
        ConversionService converter = optionalConverter.orElse(DefaultConversionService.getSharedInstance());

        // The fallback resolver is used when there is no EntityPathResolver bean or there are
        // several.
        return new CursorPredicateFactory(converter, resolver.getIfUnique(() -> SimpleEntityPathResolver.INSTANCE));
    }
}

/*
 * Registers a cursor encoder and a cursor predicate factory as Spring beans. Both use the
 * conversion service qualified "mvcConversionService" when one is present, and otherwise the
 * shared DefaultConversionService instance. The predicate factory also gets an entity path
 * resolver.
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
public class QuerydslCursorAutoConfiguration {
    /**
     * The provider defers the lookup, so it tolerates zero or several resolver beans.
     */
    @Autowired
    ObjectProvider<EntityPathResolver> resolver;

    @Bean
    public CursorEncoder cursorEncoder(
        @Qualifier("mvcConversionService") Optional<ConversionService> conversionServiceOptional
    ) {
        // An empty Optional means no such bean exists, so the shared default is used instead.
        ConversionService conversionService = conversionServiceOptional.orElse(
            DefaultConversionService.getSharedInstance()
        );

        return new CursorEncoder(conversionService);
    }
    @Bean
    public CursorPredicateFactory cursorPredicateFactory(
        @Qualifier("mvcConversionService") Optional<ConversionService> conversionServiceOptional,
        CursorEncoder encoder
    ) {
        ConversionService conversionService = conversionServiceOptional.orElse(
            DefaultConversionService.getSharedInstance()
        );

        return new CursorPredicateFactory(
            conversionService,
            resolver.getIfUnique(() -> SimpleEntityPathResolver.INSTANCE)
        );
    }
}

/*
 * Starts a Spring Boot web service that stores items in MongoDB and pages them Relay style.
 * Repositories come from the Relay factory bean, which gives ItemRepository its connect method.
 * The web setup adds the Pageable resolver and an Instant converter, and two Jackson module beans
 * shape money and error output.
 */
package org.meltero.data.example;

import org.meltero.data.converter.StringToInstantConverter;
import org.meltero.data.jackson.ErrorModule;
import org.meltero.data.jackson.MoneyModule;
import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.mongo.repository.support.RelayMongoRepositoryFactoryBean;
import org.meltero.data.web.PageableHandlerMethodArgumentResolver;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.data.web.SortHandlerMethodArgumentResolver;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.util.List;

/**
 * A small web service on the library: Relay paging of items stored in MongoDB.
 */
@SpringBootApplication
@EnableMongoRepositories(repositoryFactoryBeanClass = RelayMongoRepositoryFactoryBean.class)
public class ExampleApplication implements WebMvcConfigurer {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Lets controller methods take a Pageable; the sort resolver reads the sort parameter for
        // it.
        resolvers.add(new PageableHandlerMethodArgumentResolver(new SortHandlerMethodArgumentResolver()));
    }

    @Override
    public void addFormatters(FormatterRegistry registry) {
        // Lets request text be converted to Instant.
        registry.addConverter(new StringToInstantConverter());
    }

    /**
     * Spring Boot registers every Jackson module bean with its ObjectMapper.
     */
    @Bean
    public MoneyModule moneyModule() {
        return new MoneyModule();
    }

    @Bean
    public ErrorModule errorModule(ErrorMessageSource errorMessageSource) {
        // The error module gets the ErrorMessageSource bean; the example test expects each error
        // message next to its code.
        return new ErrorModule(errorMessageSource);
    }
}

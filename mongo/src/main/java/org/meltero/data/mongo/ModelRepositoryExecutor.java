package org.meltero.data.mongo;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Model Repository Executor to extends Spring Data MongoRepository and QuerydslPredicateExecutor
 * @param <T> entity type
 * @param <ID> entity id type
 */
@NoRepositoryBean
public interface ModelRepositoryExecutor<T, ID> extends MongoRepository<T, ID>, QuerydslPredicateExecutor<T> {
}

/*
 * Extends Spring Data's Mongo repository factory bean so that any repository whose interface
 * extends RelayQuerydslPredicateExecutor also gets a RelayQuerydslMongoPredicateExecutor fragment.
 * The container injects the cursor predicate factory and cursor encoder through the autowired
 * setters. getFactoryInstance then returns an anonymous MongoRepositoryFactory whose fragment
 * lookup passes both objects to each relay fragment, so they must be set before repositories are
 * built. Entity information for that fragment comes from the operations' mapping context.
 */
package org.meltero.data.mongo.repository.support;

import java.io.Serializable;

import org.meltero.data.mongo.CursorPredicateFactory;
import org.meltero.data.querydsl.RelayQuerydslPredicateExecutor;
import org.meltero.data.util.CursorEncoder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.data.mapping.context.MappingContext;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.mapping.MongoPersistentEntity;
import org.springframework.data.mongodb.core.mapping.MongoPersistentProperty;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.MappingMongoEntityInformation;
import org.springframework.data.mongodb.repository.support.MongoRepositoryFactory;
import org.springframework.data.mongodb.repository.support.MongoRepositoryFactoryBean;
import org.springframework.data.querydsl.QuerydslUtils;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.core.support.RepositoryComposition;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;
import org.springframework.data.repository.core.support.RepositoryFragment;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 允许设置自定义的CursorPredicateFactory和CursorEncoder
 */
public class RelayMongoRepositoryFactoryBean<T extends Repository<S, ID>, S, ID extends Serializable>
        extends MongoRepositoryFactoryBean<T, S, ID> {

    /**
     * Handed unchanged to every relay executor fragment this bean's factory creates.
     */
    private CursorPredicateFactory cursorPredicateFactory;

    private CursorEncoder cursorEncoder;

    public RelayMongoRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }

    @Autowired
    public void setCursorSortService(CursorPredicateFactory cursorPredicateFactory) {
        this.cursorPredicateFactory = cursorPredicateFactory;
    }

    @Autowired
    public void setCursorEncoder(CursorEncoder cursorEncoder) {
        this.cursorEncoder = cursorEncoder;
    }

    @Override
    protected @NonNull RepositoryFactorySupport createRepositoryFactory() {
        return super.createRepositoryFactory();
    }

    @Override
    protected @NonNull RepositoryFactorySupport getFactoryInstance(@NonNull MongoOperations operations) {

        // Captured once here, and the anonymous factory's getEntityInformation resolves every
        // domain class against it.
        MappingContext<? extends MongoPersistentEntity<?>, MongoPersistentProperty> mappingContext = operations
                .getConverter().getMappingContext();
        return new MongoRepositoryFactory(operations) {

            @SuppressWarnings({"unchecked"})
            public <T, ID> MongoEntityInformation<T, ID> getEntityInformation(Class<T> domainClass,
                                                                              @Nullable RepositoryMetadata metadata) {

                // getRequiredPersistentEntity throws when the domain class is not a mapped
                // persistent entity.
                MongoPersistentEntity<T> entity = (MongoPersistentEntity<T>) mappingContext
                        .getRequiredPersistentEntity(domainClass);
                // The id class is taken from the repository metadata when it is given, and is null
                // otherwise.
                Class<ID> idClass = metadata != null ? (Class<ID>) metadata.getIdType() : null;
                return new MappingMongoEntityInformation<>(entity, idClass);
            }

            @Override
            protected @NonNull RepositoryComposition.RepositoryFragments getRepositoryFragments(@NonNull RepositoryMetadata metadata) {

                RepositoryComposition.RepositoryFragments fragments = super.getRepositoryFragments(metadata);
                // add the Relay Querydsl fragment when the repository interface extends RelayQuerydslPredicateExecutor
                boolean isGraphqlMongoQueryDslRepository = QuerydslUtils.QUERY_DSL_PRESENT && RelayQuerydslPredicateExecutor.class.isAssignableFrom(metadata.getRepositoryInterface());
                if (isGraphqlMongoQueryDslRepository) {
                    // A reactive repository with this interface is rejected, because the fragment
                    // works on blocking MongoOperations.
                    if (metadata.isReactiveRepository()) {
                        throw new InvalidDataAccessApiUsageException(
                                "Cannot combine Querydsl and reactive repository support in a single interface");
                    }
                    MongoEntityInformation<?, Serializable> entityInformation = getEntityInformation(
                            metadata.getDomainType(), metadata);
                    // The constructor arguments go in this order: entity information, operations,
                    // cursor predicate factory, cursor encoder. The fragment is appended after the
                    // default fragments.
                    fragments = fragments.append(RepositoryFragment.implemented(instantiateClass(
                            RelayQuerydslMongoPredicateExecutor.class, entityInformation, operations, cursorPredicateFactory, cursorEncoder)));
                }
                return fragments;
            }
        };

    }
}

/*
 * Pages documents of one Mongo collection by Relay-style cursors using Querydsl queries. findAll
 * turns the pageable's after and before cursors into predicates through CursorPredicateFactory,
 * combines them with the caller's predicate, and applies first with offset, or last. Each edge's
 * cursor is built from its node by CursorEncoder with the same sort, so the cursor later selects
 * positions relative to that node. connect joins the page with hasPrevious and hasNext probes on
 * its first and last cursors and a total count. findFirstEdge and findLastEdge return null when
 * nothing matches.
 */
package org.meltero.data.mongo.repository.support;

import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.PathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.meltero.data.mongo.CursorPredicateFactory;
import org.meltero.data.querydsl.RelayQuerydslPredicateExecutor;
import org.meltero.data.relay.Connection;
import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.DefaultConnection;
import org.meltero.data.relay.DefaultEdge;
import org.meltero.data.relay.Edge;
import org.meltero.data.relay.PageInfo;
import org.meltero.data.relay.Pageable;
import org.meltero.data.relay.SimplePageInfo;
import org.meltero.data.util.CursorEncoder;
import org.meltero.data.util.Sorts;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SpringDataMongodbQuery;
import org.springframework.lang.Nullable;

/**
 * The Relay Querydsl fragment behind every Mongo repository that extends
 * {@link RelayQuerydslPredicateExecutor}: pages the documents matching a predicate by cursors.
 */
public class RelayQuerydslMongoPredicateExecutor<T> implements RelayQuerydslPredicateExecutor<T> {

    private final MongoEntityInformation<T, ?> entityInformation;
    private final MongoOperations mongoOperations;
    private final CursorPredicateFactory cursorPredicateFactory;
    private final CursorEncoder cursorEncoder;
    /**
     * An untyped path root named entity; query builds its order specifiers from it by property
     * name.
     */
    private final PathBuilder<T> builder;

    public RelayQuerydslMongoPredicateExecutor(MongoEntityInformation<T, ?> entityInformation,
                                               MongoOperations mongoOperations,
                                               CursorPredicateFactory cursorPredicateFactory,
                                               CursorEncoder cursorEncoder) {
        this.entityInformation = entityInformation;
        this.mongoOperations = mongoOperations;
        this.cursorPredicateFactory = cursorPredicateFactory;
        this.cursorEncoder = cursorEncoder;
        this.builder = new PathBuilder<>(entityInformation.getJavaType(), "entity");
    }

    /**
     * The nodes after pageable's after cursor and before its before cursor, in the sort's order.
     * first keeps the first n after skipping offset; last keeps the last n; a first or last of 0 keeps none.
     */
    @Override
    public List<T> findAll(@Nullable Predicate predicate, Pageable pageable) {
        // Objects.equals accepts a null first or last, and this early return means no query runs
        // for an empty page.
        if (Objects.equals(pageable.getFirst(), 0) || Objects.equals(pageable.getLast(), 0)) {
            return List.of();
        }
        Sort sort = pageable.getSort();
        Class<T> type = entityInformation.getJavaType();
        // Both cursors are interpreted against the page's own sort, so they are expected to have
        // been encoded with that same sort.
        Predicate after = pageable.getAfter() == null ? null : cursorPredicateFactory.after(type, sort, pageable.getAfter());
        Predicate before = pageable.getBefore() == null ? null : cursorPredicateFactory.before(type, sort, pageable.getBefore());
        // When last is set, first and offset are ignored. With ascending values 1 to 10 and last
        // 3, the reversed query gives 10, 9, 8, and reversing the list returns 8, 9, 10.
        if (pageable.getLast() != null) {
            // The last n are the first n in the reversed order, put back in the sort's order.
            List<T> nodes = new ArrayList<>(query(Sorts.reverse(sort), predicate, after, before)
                    .limit(pageable.getLast()).fetch());
            Collections.reverse(nodes);
            return nodes;
        }
        SpringDataMongodbQuery<T> query = query(sort, predicate, after, before);
        // The offset is skipped before the limit applies: over 1 to 10 with offset 2 and first 3,
        // the result is 3, 4, 5.
        if (pageable.getOffset() != null) {
            query.offset(pageable.getOffset());
        }
        if (pageable.getFirst() != null) {
            query.limit(pageable.getFirst());
        }
        return query.fetch();
    }

    @Override
    public List<Edge<T>> findAllEdge(@Nullable Predicate predicate, Pageable pageable) {
        // Each edge's cursor is encoded from its node using the page's sort.
        return findAll(predicate, pageable).stream().map(node -> edge(pageable.getSort(), node)).toList();
    }

    @Override
    public Edge<T> findFirstEdge(@Nullable Predicate predicate, Sort sort) {
        T node = query(sort, predicate).fetchFirst();
        return node == null ? null : edge(sort, node);
    }

    @Override
    public Edge<T> findLastEdge(@Nullable Predicate predicate, Sort sort) {
        // The last node is the first one in the reversed order, and its edge cursor is still
        // encoded with the original sort.
        T node = query(Sorts.reverse(sort), predicate).fetchFirst();
        return node == null ? null : edge(sort, node);
    }

    @Override
    public boolean hasPrevious(Cursor cursor, @Nullable Predicate predicate, Sort sort) {
        Predicate before = cursorPredicateFactory.before(entityInformation.getJavaType(), sort, cursor);
        // Sorting is dropped because only existence matters. Any matching document before the
        // cursor in the sort's order means a previous page exists.
        return query(Sort.unsorted(), predicate, before).fetchFirst() != null;
    }

    @Override
    public boolean hasNext(Cursor cursor, @Nullable Predicate predicate, Sort sort) {
        Predicate after = cursorPredicateFactory.after(entityInformation.getJavaType(), sort, cursor);
        return query(Sort.unsorted(), predicate, after).fetchFirst() != null;
    }

    /**
     * The edges of findAllEdge with their page info, and the number of documents matching predicate.
     */
    @Override
    public Connection<T> connect(@Nullable Predicate predicate, Pageable pageable) {
        List<Edge<T>> edges = findAllEdge(predicate, pageable);
        // An empty page gets null cursors and false for both flags, and no probes are run.
        PageInfo pageInfo = new SimplePageInfo(null, null, false, false);
        if (!edges.isEmpty()) {
            Cursor start = edges.get(0).getCursor();
            Cursor end = edges.get(edges.size() - 1).getCursor();
            Sort sort = pageable.getSort();
            // The probes use the same predicate as the page, so documents it excludes do not count
            // as previous or next.
            pageInfo = new SimplePageInfo(start, end, hasPrevious(start, predicate, sort), hasNext(end, predicate, sort));
        }
        // The count ignores cursors, offset and limits, and covers every document that matches
        // predicate.
        return new DefaultConnection<>(edges, pageInfo, query(Sort.unsorted(), predicate).fetchCount());
    }

    private Edge<T> edge(Sort sort, T node) {
        return new DefaultEdge<>(cursorEncoder.encode(sort, node), node);
    }

    /**
     * A query over the entity's collection in the sort's order; null predicates match every document.
     */
    private SpringDataMongodbQuery<T> query(Sort sort, Predicate... predicates) {
        // Orders keep the sort's sequence, so the first order is the primary key and later ones
        // break ties. Ascending maps to ASC and anything else to DESC.
        OrderSpecifier<?>[] orders = sort.stream()
                .map(order -> new OrderSpecifier<>(order.isAscending() ? Order.ASC : Order.DESC,
                        builder.getComparable(order.getProperty(), Comparable.class)))
                .toArray(OrderSpecifier[]::new);
        return new SpringDataMongodbQuery<T>(mongoOperations, entityInformation.getJavaType(),
                entityInformation.getCollectionName()).where(predicates).orderBy(orders);
    }
}

/*
 * Contract for Querydsl-filtered cursor paging. Implementers fetch nodes or edges for a Pageable,
 * find the first and last edge under a Sort, and report whether rows exist before or after a
 * cursor. connect returns the result of a Pageable query as a Connection.
 */
package org.meltero.data.querydsl;

import com.querydsl.core.types.Predicate;

import java.util.List;

import org.meltero.data.relay.Connection;
import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.Edge;
import org.meltero.data.relay.Pageable;
import org.springframework.data.domain.Sort;

public interface RelayQuerydslPredicateExecutor<T> {

    Iterable<T> findAll(Predicate predicate, Pageable pageable);

    List<Edge<T>> findAllEdge(Predicate predicate, Pageable pageable);

    Edge<T> findFirstEdge(Predicate predicate, Sort sort);

    Edge<T> findLastEdge(Predicate predicate, Sort sort);

    boolean hasPrevious(Cursor cursor, Predicate predicate, Sort sort);

    boolean hasNext(Cursor cursor, Predicate predicate, Sort sort);

    Connection<T> connect(Predicate predicate, Pageable pageable);
}

/*
 * One page of results: its edges, a PageInfo, an optional total count, and map, which yields a
 * Connection of another node type.
 */
package org.meltero.data.relay;

import java.util.List;
import java.util.function.Function;

import org.springframework.lang.Nullable;

/**
 * 查询返回集合
 *
 */
public interface Connection<T> {

    List<Edge<T>> getEdges();

    PageInfo getPageInfo();

    @Nullable
    Long getTotalCount();

    <O> Connection<O> map(Function<T, O> mapper);
}

/*
 * Holds one page of results as edges, page info and a total count; map passes each edge through
 * the mapper and keeps the same paging data.
 */
package org.meltero.data.relay;

import java.util.List;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DefaultConnection<T> implements Connection<T> {

    private List<Edge<T>> edges;
    private PageInfo pageInfo;
    private Long totalCount;

    @Override
    public <O> Connection<O> map(Function<T, O> mapper) {
        // Throws if edges is null; the new edge list cannot be modified.
        List<Edge<O>> output = edges.stream().map(edge -> edge.map(mapper)).toList();
        return new DefaultConnection<>(output, pageInfo, totalCount);
    }
}

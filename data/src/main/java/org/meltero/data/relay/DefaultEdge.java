/*
 * Pairs one node with the cursor that marks its place in a Relay connection; map gives a new edge
 * and leaves this one as it was.
 */
package org.meltero.data.relay;

import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DefaultEdge<T> implements Edge<T> {

    private Cursor cursor;
    private T node;

    @Override
    public <O> Edge<O> map(Function<T, O> mapper) {
        // The cursor stays, only the node is mapped.
        return new DefaultEdge<>(cursor, mapper.apply(node));
    }
}

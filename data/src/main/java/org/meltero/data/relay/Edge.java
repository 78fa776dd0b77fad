/*
 * Pairs a node with its cursor; the default map throws UnsupportedOperationException unless an
 * implementer overrides it.
 */
package org.meltero.data.relay;

import java.util.function.Function;

/**
 * 边
 *
 */
public interface Edge<T> {
    Cursor getCursor();

    T getNode();

    default <O> Edge<O> map(Function<T, O> mapper) {
        throw new UnsupportedOperationException();
    }
}

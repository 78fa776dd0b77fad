package org.meltero.data.function;

import java.util.function.Function;

/**
 * Bean属性复制
 *
 */
public class BeansCopyFunction<I, O> implements Function<Iterable<I>, Iterable<O>> {

    @Override
    public Iterable<O> apply(Iterable<I> is) {
        return null;
    }
}

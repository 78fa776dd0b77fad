package org.meltero.data.field.value;

public interface ValueResolver<I, O> {
    O resolve(I is);
}

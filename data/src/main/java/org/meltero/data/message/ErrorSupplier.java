/*
 * Functional interface that turns an IError subtype into a value of type E.
 */
package org.meltero.data.message;

@FunctionalInterface
public interface ErrorSupplier<E, T extends IError> {
    E get(T error);
}

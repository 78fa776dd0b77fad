/*
 * Marker interface with no methods, so it declares no behaviour of its own.
 */
package org.meltero.data.field.value;

public interface ViewConverter {
}

/*
 * A cursor is a string value whose ordering is String.compareTo, so "10" sorts before "9".
 */
package org.meltero.data.relay;

/**
 * 游标
 *
 */
public interface Cursor extends Comparable<Cursor> {
    String getValue();

    @Override
    default int compareTo(Cursor o) {
        return getValue().compareTo(o.getValue());
    }
}

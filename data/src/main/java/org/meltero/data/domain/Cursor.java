package org.meltero.data.domain;

/**
 * A generic cursor to abstract and encapsulate cursor-based pagination.
 */
public interface Cursor extends Comparable<Cursor> {

    /**
     * Returns the cursor value
     *
     * @return cursor value
     */
    String getValue();

    /**
     * Orders lexicographically by value; a null value or argument throws.
     */
    @Override
    default int compareTo(Cursor o) {
        return getValue().compareTo(o.getValue());
    }
}

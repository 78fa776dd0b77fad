package org.meltero.data.relay;

import java.util.Arrays;

/**
 * 游标的原始值: one value per sort order, converted to the sort property's type.
 */
public class RawCursor {
    private final Object[] values;

    public RawCursor(Object[] values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    public Object getRawValue(int index) {
        return values[index];
    }

    @Override
    public String toString() {
        return "RawCursor(values=" + Arrays.deepToString(values) + ")";
    }
}

/*
 * Lombok-generated mutable PageInfo with no-argument and all-argument constructors, plus explicit
 * accessors for the interface.
 */
package org.meltero.data.relay;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SimplePageInfo implements PageInfo {
    private Cursor startCursor;
    private Cursor endCursor;
    /**
     * The flags are Boolean objects, so isHasPreviousPage and isHasNextPage unbox them and throw
     * NullPointerException when a flag is null, as after the no-argument constructor; the getHas
     * accessors return the raw value, null included.
     */
    private Boolean hasPreviousPage;
    private Boolean hasNextPage;

    @Override
    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    @Override
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    @Override
    public Cursor getStartCursor() {
        return startCursor;
    }

    @Override
    public Cursor getEndCursor() {
        return endCursor;
    }

    public Boolean getHasPreviousPage() {
        return hasPreviousPage;
    }

    public Boolean getHasNextPage() {
        return hasNextPage;
    }
}

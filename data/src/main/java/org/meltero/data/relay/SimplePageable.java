/*
 * Holds one paging request: the after and before cursors, the first and last counts, an offset and
 * a sort, with accessors and constructors made by Lombok.
 */
package org.meltero.data.relay;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.domain.Sort;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SimplePageable implements Pageable {
    private Cursor after;
    private Cursor before;
    /**
     * The counts are boxed so that null can mean not given; the web resolver support always passes
     * null for last.
     */
    private Integer first;
    private Integer last;
    private Integer offset;
    private Sort sort;

    /**
     * Returns a copy with the given sort; this one stays unchanged.
     */
    @Override
    public Pageable withSort(Sort sort) {
        return new SimplePageable(after, before, first, last, offset, sort);
    }
}

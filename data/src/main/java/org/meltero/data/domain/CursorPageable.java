/*
 * Read-only view of paging input: bounding cursors, a count from either end, offset and sort.
 */
package org.meltero.data.domain;

import org.springframework.data.domain.Sort;

/**
 * Abstraction for pagination information.
 */
public interface CursorPageable {

    Cursor getAfter();

    Cursor getBefore();

    Integer getFirst();

    Integer getLast();

    Integer getOffset();

    Sort getSort();
}

/*
 * Cursor paging request: after/before cursors, first/last counts and an offset, each of which may
 * be null, plus a Sort that withSort replaces.
 */
package org.meltero.data.relay;

import org.springframework.data.domain.Sort;
import org.springframework.lang.Nullable;

/**
 * 翻页信息
 *
 */
public interface Pageable {

    @Nullable
    Cursor getAfter();

    @Nullable
    Cursor getBefore();

    @Nullable
    Integer getFirst();

    @Nullable
    Integer getLast();

    @Nullable
    Integer getOffset();

    Sort getSort();

    Pageable withSort(Sort sort);
}

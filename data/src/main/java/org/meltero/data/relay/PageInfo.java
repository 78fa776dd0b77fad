/*
 * Start and end cursors of a page, plus flags for whether pages exist before and after it.
 */
package org.meltero.data.relay;

/**
 * 分页信息
 *
 */
public interface PageInfo {

    Cursor getStartCursor();

    Cursor getEndCursor();

    boolean isHasPreviousPage();

    boolean isHasNextPage();
}

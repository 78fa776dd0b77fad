/*
 * Holds one validated set of paging arguments; the constructor is private, so each instance comes
 * from a static factory and has passed the constructor's checks. The fields are final, and
 * with(sort) and of(pageable, sort) return a new request that carries the other five values over.
 * Each nullable field has both a raw getter and an Optional getter.
 */
package org.meltero.data.domain;

import java.util.Optional;

import org.springframework.data.domain.Sort;

/**
 * Immutable implementation of CursorPageable.
 */
public class CursorPageableRequest implements CursorPageable {

    private final Cursor after;
    private final Cursor before;
    private final Integer first;
    private final Integer last;
    private final Integer offset;
    private final Sort sort;

    private CursorPageableRequest(
            Cursor after,
            Cursor before,
            Integer first,
            Integer last,
            Integer offset,
            Sort sort
    ) {

        this.sort = sort;

        // At most one count may be given, so a request reads either forward from the start or
        // backward from the end, never both.
        if (first != null && last != null) {
            throw new IllegalArgumentException(
                    "Passing both `first` and `last` to paginate connection is not supported.");
        }
        // Zero passes these checks; only negative counts are rejected, and with no message.
        if (first != null && first < 0) {
            throw new IllegalArgumentException();
        }
        if (last != null && last < 0) {
            throw new IllegalArgumentException();
        }

        // An offset may appear alone or with first, but not with last; for example, offset 10 with
        // last 5 throws.
        if (offset != null && last != null) {
            throw new IllegalArgumentException(
                    "Passing both `offset` and `last` to paginate connection is not supported.");
        }

        // Fields are set only after every check passes; after and before are stored without being
        // compared to each other.
        this.after = after;
        this.before = before;
        this.first = first;
        this.last = last;
        this.offset = offset;
    }


    public static CursorPageableRequest first(Integer first) {
        return of(null, null, first, null, null);
    }

    public static CursorPageableRequest last(Integer last) {
        return of(null, null, null, last, null);
    }

    public static CursorPageableRequest cursorBasedFirst(Cursor after, Cursor before, Integer first) {
        return of(after, before, first, null, null);
    }

    public static CursorPageableRequest cursorBasedLast(Cursor after, Cursor before, Integer last) {
        return of(after, before, null, last, null);
    }

    /**
     * Takes the same arguments as ofOffsetBased and builds the same request.
     */
    public static CursorPageableRequest offsetBasedFirst(Integer offset, Integer first) {
        return of(null, null, first, null, offset);
    }

    public static CursorPageableRequest ofCursorBased(
            Cursor after,
            Cursor before,
            Integer first,
            Integer last
    ) {
        // Both counts are forwarded, so passing non-null first and last here throws from the
        // constructor.
        return of(after, before, first, last, null);
    }

    public static CursorPageableRequest ofOffsetBased(Integer offset, Integer first) {
        return of(null, null, first, null, offset);
    }

    public static CursorPageableRequest of(
            Cursor after,
            Cursor before,
            Integer first,
            Integer last,
            Integer offset
    ) {
        // This five-argument form sets the sort to Sort.unsorted() rather than null.
        return new CursorPageableRequest(after, before, first, last, offset, Sort.unsorted());
    }

    public static CursorPageableRequest of(
            Cursor after,
            Cursor before,
            Integer first,
            Integer last,
            Integer offset,
            Sort sort
    ) {

        return new CursorPageableRequest(after, before, first, last, offset, sort);
    }

    public static CursorPageableRequest of(CursorPageableRequest pageable, Sort sort) {
        // Reads the private fields of pageable directly, so a null pageable fails with a
        // NullPointerException; only the sort is replaced.
        return of(pageable.after, pageable.before, pageable.first, pageable.last, pageable.offset, sort);
    }

    public static CursorPageableRequest empty() {
        // Uses the six-argument form, so unlike first() or last() the sort here is null, not
        // Sort.unsorted(), and getSort() returns null.
        return of(null, null, null, null, null, null);
    }

    public CursorPageableRequest with(Sort sort) {
        return of(this, sort);
    }

    @Override
    public Integer getFirst() {
        return first;
    }

    public Optional<Integer> getFirstOptional() {
        return Optional.ofNullable(first);
    }

    @Override
    public Integer getLast() {
        return last;
    }

    public Optional<Integer> getLastOptional() {
        return Optional.ofNullable(last);
    }

    @Override
    public Cursor getAfter() {
        return after;
    }

    public Optional<Cursor> getAfterOptional() {
        return Optional.ofNullable(after);
    }

    @Override
    public Cursor getBefore() {
        return before;
    }

    public Optional<Cursor> getBeforeOptional() {
        return Optional.ofNullable(before);
    }

    @Override
    public Integer getOffset() {
        return offset;
    }

    public Optional<Integer> getOffsetOptional() {
        return Optional.ofNullable(offset);
    }

    @Override
    public Sort getSort() {
        return sort;
    }
}

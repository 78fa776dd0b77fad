/*
 * Checks the Relay pieces: CursorEncoder writes sort values that SimpleCursor.decode reads back,
 * SimpleCursor keeps empty entries and refuses other text, and Connection.map changes nodes while
 * keeping cursors, page info and total count.
 */
package org.meltero.data.relay;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.junit.jupiter.api.Test;
import org.meltero.data.util.CursorEncoder;
import org.springframework.format.support.DefaultFormattingConversionService;
import org.springframework.data.domain.Sort;

class RelayTest {

    @Data
    @AllArgsConstructor
    public static class Item {
        private String name;
        private Integer rank;
        private Instant createdAt;
        /**
         * The parent lets a sort use the nested path parent.name.
         */
        private Item parent;
    }

    @Test
    void cursorEncoderWritesSortValuesThatDecodeBack() {
        // The formatting conversion service turns Integer and Instant values into text.
        CursorEncoder encoder = new CursorEncoder(new DefaultFormattingConversionService());
        // The slash and the space in the name show that any text survives the URL-safe form.
        Item item = new Item("a/b c", 7, Instant.parse("2024-01-02T03:04:05Z"), new Item("p", 1, null, null));
        // "missing" is no property of Item, so it is skipped and four values remain out of five
        // orders.
        Cursor cursor = encoder.encode(Sort.by("rank", "missing", "name", "createdAt", "parent.name"), item);
        assertThat(cursor.getValue()).matches("[A-Za-z0-9_.-]+");
        // rank 7 becomes "7", the Instant its ISO text, and parent.name is read through the parent
        // as "p".
        assertThat(SimpleCursor.decode(cursor.getValue())).containsExactly("7", "a/b c", "2024-01-02T03:04:05Z", "p");
    }

    @Test
    void simpleCursorKeepsEmptyEntriesAndRefusesOtherText() {
        // A null entry is written as an empty string, so both the first and the second entry
        // decode to "".
        assertThat(SimpleCursor.decode(SimpleCursor.valueOfCursors(Arrays.asList("", null, "x")).getValue()))
                .containsExactly("", "", "x");
        // An empty list gives the value "", which splits into one part; the loop skips the last
        // part, so nothing is added.
        assertThat(SimpleCursor.decode(SimpleCursor.valueOfCursors(List.of()).getValue())).isEmpty();
        assertThat(SimpleCursor.ofNullable(" ")).isNull();
        // "abc" has no closing '.', so it is refused before any decoding.
        assertThatThrownBy(() -> SimpleCursor.decode("abc")).isInstanceOf(IllegalArgumentException.class);
        // "a*b." ends with '.', but '*' is not Base64, so the decoder throws.
        assertThatThrownBy(() -> SimpleCursor.decode("a*b.")).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void connectionMapsEveryNodeAndKeepsCursorsAndPageInfo() {
        Cursor cursor = new SimpleCursor("c1");
        PageInfo pageInfo = new SimplePageInfo(cursor, cursor, false, true);
        Connection<String> connection = new DefaultConnection<>(List.of(new DefaultEdge<>(cursor, "ab")), pageInfo, 3L);
        // Each node is mapped: "ab" becomes 2.
        Connection<Integer> mapped = connection.map(String::length);
        assertThat(mapped.getEdges()).extracting(Edge::getNode).containsExactly(2);
        assertThat(mapped.getEdges().get(0).getCursor()).isEqualTo(cursor);
        assertThat(mapped.getPageInfo().isHasNextPage()).isTrue();
        assertThat(mapped.getTotalCount()).isEqualTo(3L);
    }
}

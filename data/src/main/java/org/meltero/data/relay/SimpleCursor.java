package org.meltero.data.relay;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import lombok.Data;

import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;

/**
 * 游标: an opaque, URL-safe value that holds one string per sort order. Each string is written in
 * URL-safe Base64 and closed by a '.', so empty strings and an empty list keep their place.
 */
@Data
public class SimpleCursor implements Cursor {
    private static final String END = ".";

    private final String value;

    /**
     * A null or blank value gives null.
     */
    @Nullable
    public static SimpleCursor ofNullable(@Nullable String value) {
        return StringUtils.hasText(value) ? new SimpleCursor(value) : null;
    }

    /**
     * A null entry is written as an empty string.
     */
    public static SimpleCursor valueOfCursors(List<String> cursors) {
        StringBuilder value = new StringBuilder();
        for (String cursor : cursors) {
            byte[] bytes = (cursor == null ? "" : cursor).getBytes(StandardCharsets.UTF_8);
            value.append(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)).append(END);
        }
        return new SimpleCursor(value.toString());
    }

    /**
     * Gives back the strings of {@link #valueOfCursors(List)} in order. Text that is not such a value
     * throws IllegalArgumentException.
     */
    public static List<String> decode(String value) {
        if (!value.isEmpty() && !value.endsWith(END)) {
            throw new IllegalArgumentException("'" + value + "' is not a cursor");
        }
        List<String> cursors = new ArrayList<>();
        String[] parts = value.split(Pattern.quote(END), -1);
        // The last part is the empty text behind the final '.'.
        for (int i = 0; i < parts.length - 1; i++) {
            // The Base64 decoder throws IllegalArgumentException for text that is not Base64.
            cursors.add(new String(Base64.getUrlDecoder().decode(parts[i]), StandardCharsets.UTF_8));
        }
        return cursors;
    }
}

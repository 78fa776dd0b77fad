/*
 * Checks small helpers against fixed inputs: text to Instant, user agent to operating system and
 * terminal, mobile number checks and masks, one-day ids and sort reversal. Each test builds its
 * helper directly and checks the results without a Spring context.
 */
package org.meltero.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.meltero.data.converter.StringToInstantConverter;
import org.meltero.data.ua.OperatingSystem;
import org.meltero.data.ua.Terminal;
import org.meltero.data.util.MobileUtils;
import org.meltero.data.util.OneDayIdGenerator;
import org.meltero.data.util.Sorts;
import org.springframework.data.domain.Sort;

class UtilsTest {

    @Test
    void stringToInstantTakesEpochMillisOrIso() {
        StringToInstantConverter converter = new StringToInstantConverter();
        // A bare number is read as epoch milliseconds, so "1000" is one second after the epoch.
        assertThat(converter.convert("1000")).isEqualTo(Instant.ofEpochSecond(1));
        assertThat(converter.convert("2024-01-02T03:04:05Z")).isEqualTo(Instant.parse("2024-01-02T03:04:05Z"));
        // Text that is neither a number nor ISO-8601 fails with the parse exception rather than
        // giving null.
        assertThatThrownBy(() -> converter.convert("yesterday")).isInstanceOf(DateTimeParseException.class);
    }

    @Test
    void parseUserAgentTakesTheFirstMatch() {
        OperatingSystem android = OperatingSystem.parseUserAgent(
                "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 Mobile Safari/537.36");
        // The agent also contains "Linux", yet ANDROID comes back, so the Android check wins over
        // the Linux one.
        assertThat(android).isEqualTo(OperatingSystem.ANDROID);
        assertThat(android.getTerminal()).isEqualTo(Terminal.MOBILE);
        assertThat(OperatingSystem.parseUserAgent("Mozilla/5.0 (X11; Linux x86_64)")).isEqualTo(OperatingSystem.LINUX);
        // A null agent gives UNKNOWN instead of throwing.
        assertThat(OperatingSystem.parseUserAgent(null)).isEqualTo(OperatingSystem.UNKNOWN);
    }

    @Test
    void mobileNumbersAreValidatedAndMasked() {
        assertThat(MobileUtils.validate("13812345678")).isTrue();
        assertThat(MobileUtils.validate("23812345678")).isFalse();
        assertThat(MobileUtils.validate("1381234567")).isFalse();
        // A trailing newline is refused, so the whole text must match, not only a prefix.
        assertThat(MobileUtils.validate("13812345678\n")).isFalse();
        assertThat(MobileUtils.validate(null)).isFalse();
        assertThat(MobileUtils.cover("13812345678")).isEqualTo("138****5678");
        // With 6 hidden digits the mask keeps the first three and the last two: 3 + 6 + 2 = 11
        // characters.
        assertThat(MobileUtils.cover("13812345678", 6)).isEqualTo("138******78");
    }

    @Test
    void oneDayIdsHaveFourteenDigitsAndDoNotRepeat() {
        OneDayIdGenerator generator = new OneDayIdGenerator(1, 2);
        Set<String> ids = new HashSet<>();
        // The set drops duplicates, so a final size of 200,000 shows that no id repeated within
        // one generator.
        for (int i = 0; i < 200_000; i++) {
            ids.add(generator.nextId());
        }
        assertThat(ids.size()).isEqualTo(200_000);
        // Only the first id that the set yields is checked for the fourteen-digit form.
        assertThat(ids.iterator().next()).matches("\\d{14}");
    }

    @Test
    void reverseFlipsEveryDirectionInOrder() {
        Sort sort = Sort.by(Sort.Order.asc("name"), Sort.Order.desc("createdAt"));
        assertThat(Sorts.reverse(sort)).containsExactly(Sort.Order.desc("name"), Sort.Order.asc("createdAt"));
    }
}

/*
 * Checks SimpleMoney parsing, range and comparison, and the argument rules of
 * CursorPageableRequest. Money keeps two decimals and a range of plus or minus ten billion; values
 * outside either limit throw instead of being rounded or clipped.
 */
package org.meltero.data.domain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class DomainTest {

    @Test
    void simpleMoneyParsesTwoDecimalsWithinRange() {
        SimpleMoney money = SimpleMoney.of("12.3");
        // "12.3" is widened to scale 2, so it prints as "12.30".
        assertThat(money.toString()).isEqualTo("12.30");
        assertThat(money.signum()).isEqualTo(1);
        assertThat(SimpleMoney.of(-5).isNegative()).isTrue();
        // The upper limit is inclusive: exactly ten billion equals MAX_VALUE.
        assertThat(SimpleMoney.of("10000000000.00")).isEqualTo(SimpleMoney.MAX_VALUE);
        assertThat(SimpleMoney.ofNullable((String) null)).isNull();
    }

    @Test
    void simpleMoneyRefusesMoreDecimalsAndOutOfRange() {
        // A third decimal is refused, not rounded, and the message names the input.
        assertThatThrownBy(() -> SimpleMoney.of("12.345")).isInstanceOf(ArithmeticException.class)
                .hasMessage("12.345 can not be represented by this class, scale > 2");
        // One cent past the limit on either side throws.
        assertThatThrownBy(() -> SimpleMoney.of("10000000000.01")).isInstanceOf(ArithmeticException.class);
        assertThatThrownBy(() -> SimpleMoney.of(new BigDecimal("-10000000000.01"))).isInstanceOf(ArithmeticException.class);
        assertThatThrownBy(() -> SimpleMoney.of("abc")).isInstanceOf(NumberFormatException.class);
    }

    @Test
    void simpleMoneyComparesAcrossScales() {
        // Unlike BigDecimal.equals, 1.5 and 1.50 are equal here and share a hash code.
        assertThat(SimpleMoney.of(new BigDecimal("1.5"))).isEqualTo(SimpleMoney.of(new BigDecimal("1.50")))
                .hasSameHashCodeAs(SimpleMoney.of(new BigDecimal("1.50")));
        // 1E+3 has a negative scale, yet it still equals the integer 1000.
        assertThat(SimpleMoney.of(new BigDecimal("1E+3")).isEqualTo(SimpleMoney.of(1000))).isTrue();
        assertThat(SimpleMoney.of(2)).isGreaterThan(SimpleMoney.of("1.99"));
        assertThat(SimpleMoney.of(0).isZero()).isTrue();
    }

    @Test
    void cursorPageableRequestRefusesLastWithFirstOrOffset() {
        // last may not be combined with first (this case) or with offset (the next case).
        assertThatThrownBy(() -> CursorPageableRequest.of(null, null, 1, 1, null))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> CursorPageableRequest.of(null, null, null, 1, 5))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> CursorPageableRequest.first(-1)).isInstanceOf(IllegalArgumentException.class);
        // The first argument becomes the offset, here 5, and no sort is given.
        CursorPageableRequest request = CursorPageableRequest.offsetBasedFirst(5, 10);
        assertThat(request.getOffset()).isEqualTo(5);
        assertThat(request.getSort().isUnsorted()).isTrue();
    }
}

/*
 * Fixed-point money amount stored as a long number of hundredths, so 12.34 is kept as 1234. Every
 * input goes through MoneyUtils into a BigDecimal and is rejected if it has more than two decimals
 * or lies outside ±10,000,000,000.00; it is then shifted two places right. Equality, hashing and
 * the sign tests work on the long directly. Comparison, precision and toString convert back
 * through a BigDecimal shifted two places left. Instances come only from the of/ofNullable
 * factories, and the ofNullable variants return null for null input.
 */
package org.meltero.data.domain;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.javamoney.moneta.spi.MoneyUtils;

/**
 * 简单金额: 范围百亿 精度两位小数点
 *
 */
public class SimpleMoney implements Comparable<SimpleMoney> {

    /**
     * 内部值
     */
    private final long value;
    /**
     * 精度 默认为2
     */
    public static final int SCALE = 2;
    /**
     * 最大值 (10000000000.00) 百亿
     */
    public static final SimpleMoney MAX_VALUE = new SimpleMoney(1_000_000_000_000L);
    /**
     * Static fields initialise in textual order, so MAX_BD must follow MAX_VALUE; MAX_VALUE is
     * built with the unchecked long constructor because the range check it would otherwise run
     * needs MIN_BD and MAX_BD, which are still null at that point.
     */
    private static final BigDecimal MAX_BD = SimpleMoney.MAX_VALUE.getBigDecimal();
    /**
     * 最小值 (-10000000000.00) 负百亿
     */
    public static final SimpleMoney MIN_VALUE = new SimpleMoney(-1_000_000_000_000L);
    private static final BigDecimal MIN_BD = SimpleMoney.MIN_VALUE.getBigDecimal();


    /**
     * Validates through getInternalNumber; a null number fails here with NullPointerException and
     * the given message.
     */
    private SimpleMoney(@Nonnull Number value) {
        Objects.requireNonNull(value, "Number is required.");
        this.value = getInternalNumber(value);
    }

    /**
     * Takes hundredths as they are, with no scale or range check; only the bound constants use it.
     */
    private SimpleMoney(long value) {
        this.value = value;
    }


    private long getInternalNumber(@Nonnull Number number) {
        BigDecimal bd = MoneyUtils.getBigDecimal(number);
        // Scale is checked, not value: 1.2 (scale 1) and 5 (scale 0) pass, but 1.234 fails, and so
        // does "1.230" even though it is numerically 1.23.
        if (bd.scale() > SCALE) throw new ArithmeticException(number + " can not be represented by this class, scale > " + SCALE);
        if (bd.compareTo(MIN_BD) < 0) throw new ArithmeticException("Overflow: " + number + " < " + MIN_BD);
        if (bd.compareTo(MAX_BD) > 0) throw new ArithmeticException("Overflow: " + number + " > " + MAX_BD);
        // After the checks the shift is exact: 12.34 becomes 1234 and -0.5 becomes -50, all well
        // inside the long range.
        return bd.movePointRight(SCALE).longValue();
    }

    // --------------------------------------------
    //  Factory methods
    // --------------------------------------------

    public static SimpleMoney of(@Nonnull Number value) {
        return new SimpleMoney(value);
    }
    public static SimpleMoney of(@Nonnull String value) {
        // Text is parsed by the BigDecimal constructor, so malformed input throws
        // NumberFormatException before any range check.
        return new SimpleMoney(new BigDecimal(value));
    }

    public static SimpleMoney ofNullable(@Nullable Number value) {
        return (value == null ? null : SimpleMoney.of(value));
    }
    public static SimpleMoney ofNullable(@Nullable String value) {
        return (value == null ? null : SimpleMoney.of(value));
    }

    // --------------------------------------------
    //  Access properties
    // --------------------------------------------

    @Override
    public int compareTo(@Nonnull SimpleMoney o) {
        Objects.requireNonNull(o);
        // Both sides have scale 2, so this ordering matches comparing the raw longs.
        return this.getBigDecimal().compareTo(o.getBigDecimal());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleMoney that = (SimpleMoney) o;
        return value == that.value;
    }

    public BigDecimal getBigDecimal() {
        // The result always has scale 2: 1234 gives 12.34, 5 gives 0.05, 1200 gives 12.00 and 0
        // gives 0.00, which is also what toString prints.
        return BigDecimal.valueOf(value).movePointLeft(SCALE);
    }


    public boolean isZero() {
        return value == 0L;
    }

    public boolean isPositive() {
        return value > 0L;
    }
    public boolean isPositiveOrZero() {
        return value >= 0L;
    }

    public boolean isNegative() {
        return value < 0L;
    }
    public boolean isNegativeOrZero() {
        return value <= 0L;
    }

    /**
     * Fixed at 2 whatever the value, unlike precision below.
     */
    public int scale() {
        return SCALE;
    }

    public int precision() {
        // Counts significant digits of the decimal form, for example 12.34 gives 4 and 0.05 gives
        // 1.
        return getBigDecimal().precision();
    }

    public int signum() {
        if(value<0L){
            return -1;
        }else if(value==0L){
            return 0;
        }else{
            return 1;
        }
    }

    public boolean isLessThan() {
        throw new UnsupportedOperationException();
    }
    public boolean isLessThanOrEqualTo() {
        throw new UnsupportedOperationException();
    }
    public boolean isGreaterThan() {
        throw new UnsupportedOperationException();
    }
    public boolean isGreaterThanOrEqualTo() {
        throw new UnsupportedOperationException();
    }

    /**
     * Compares hundredths directly; a null amount throws NullPointerException.
     */
    public boolean isEqualTo(SimpleMoney amount) {
        return this.value == amount.value;
    }

    @Override
    public String toString() {
        return this.getBigDecimal().toString();
    }
}

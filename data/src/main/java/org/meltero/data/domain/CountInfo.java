/*
 * Wraps a single private int count field.
 */
package org.meltero.data.domain;

public class CountInfo {
    private int count;
}

/*
 * Device categories an OperatingSystem maps to, with UNKNOWN as the fallback.
 */
package org.meltero.data.ua;

/**
 * 终端
 *
 */
public enum Terminal {
	PC,
	MOBILE,
	TABLET,
	UNKNOWN;
}

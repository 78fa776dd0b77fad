/*
 * Enumerates the kinds of API client, with WEB as its only constant.
 */
package org.meltero.data.ua;

public enum APIClient {
	// H5
	WEB;
}

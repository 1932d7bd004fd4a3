/*
 * Builds the request URL for a host; YayaCdn skips null results.
 */
package com.prinodor.cdn;

public interface UrlFactory {
    String createUrl(String host);
}

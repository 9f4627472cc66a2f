/*
 * Marker type whose implementing class is the key for EntJSONPManager's request-to-response
 * lookup.
 */
package com.garvato.core.jsonp;

public interface JsonpRequest {
}

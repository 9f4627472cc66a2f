/*
 * An immutable event pairing an int result code with a string-to-string parameter map, which is
 * stored as passed.
 */
package com.duowan.jswebview.business.event;

import java.util.Map;

public final class ModuleResultEvent {
    private final int code;
    private final Map<String, String> params;

    public ModuleResultEvent(int code, Map<String, String> params) {
        this.code = code;
        this.params = params;
    }
}

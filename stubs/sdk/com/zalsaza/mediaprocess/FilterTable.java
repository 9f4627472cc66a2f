// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): names of the built-in colour filters by id; the stand-in has no built-in filters.
package com.zalsaza.mediaprocess;

import java.util.Collections;
import java.util.Map;

final class FilterTable {

    static final Map<Integer, String> filterNames = Collections.emptyMap();

    private FilterTable() {
    }
}

// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.result.QueryResult;

public interface QueryListener {

    /**
     * 200 with an update, 204 without one; otherwise the HTTP status, or -1 when the server
     * could not be asked.
     */
    void onQueryResult(int responseCode, QueryResult result);
}

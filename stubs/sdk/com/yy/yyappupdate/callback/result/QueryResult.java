// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate.callback.result;

public class QueryResult {

    private final String updateNote;

    public QueryResult(String updateNote) {
        this.updateNote = updateNote;
    }

    /** The server's "note"; null when there is no update. */
    public String getUpdateNote() {
        return updateNote;
    }
}

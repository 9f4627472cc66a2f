// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.event;

/**
 * The SDK's obfuscated progress event; a() is its type.
 */
public class a {

    private final ProgressEventType type;

    public a(ProgressEventType type) {
        this.type = type;
    }

    public ProgressEventType a() {
        return type;
    }
}

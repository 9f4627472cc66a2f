// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.event;

/**
 * Kinds of transfer progress events; the stand-in reports progress through the upload callback
 * instead, so none is defined.
 */
public enum ProgressEventType {
}

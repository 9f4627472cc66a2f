// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2;

public class BS2ClientException extends Exception {
}

// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate.callback.result;

public class InstallResult {
}

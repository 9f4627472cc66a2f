/*
 * Merges result, progress, error and response callbacks so one object can fill every slot of a
 * download request.
 */
package com.duowan.minivideo.main.expression;

import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

public interface ExpressionDownloadListener extends ResultCallback, ProgressListener, ResponseErrorListener, ResponseListener {

}

/*
 * Declares the expression manager: fetching the catalogue, reading the type list and each type's
 * expressions, tracking the selected expression, downloading and unpacking an expression's files
 * with callbacks to an ExpressionDownloadListener, and holding loading, waiting, paused, finished,
 * failed, visible and tab flags plus a source type and id. As a BaseObserver it is registered as a
 * component that other code looks up by this interface.
 */
package com.duowan.minivideo.main.expression;

import java.util.ArrayList;
import java.util.List;

import com.duowan.baseapi.common.BaseObserver;

public interface ExpressionManager extends BaseObserver {
    void requestExpressionList(String tag);

    ArrayList<ExpressionTypeInfo> getTypeInfos();

    List<ExpressionInfo> getExpressions(String tagId);

    ExpressionInfo getCurrentExpression();

    void setCurrentExpression(ExpressionInfo selectedExpression);

    void downloadExpression(ExpressionInfo expressionInfo, ExpressionDownloadListener listener);

    void ensureExpressionDownloaded(ExpressionInfo expressionInfo, ExpressionDownloadListener listener);

    void decompressExpression(ExpressionInfo expressionInfo);

    void reset();

    void setSource(int type, String id);

    int getSourceType();

    String getSourceId();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean isWaiting();

    void setWaiting(boolean waiting);

    boolean isFailed();

    boolean isFinished();

    void setFinished(boolean finished);

    void setPaused(boolean paused);

    boolean isPaused();

    String getSelectedTabId();

    void setSelectedTabId(String selectedTabId);

    boolean isVisible();

    void setVisible(boolean visible);
}

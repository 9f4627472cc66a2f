/*
 * Decides whether to show a game guide when an expression item is selected, and shows it.
 * GuideEventBinder delivers each ExpressionPlayEvent to onSelectExpressionItem, which walks from
 * the event to the expression's guide and stops with a warning at the first missing link. It then
 * asks shouldShowGuide, which uses AppPrefs to remember one-time guides per expression id. A guide
 * that is shown goes into a single reused GuideComponent, and a RecordStateEvent(true) is posted
 * that GameEnterManager uses to dismiss its game list.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import android.support.v4.app.FragmentManager;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.camera.record.game.compoent.GuideComponent;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

public class GuideHelper implements EventCompat {

    /**
     * Created once in the constructor and reused for every guide; setGuide replaces its content
     * before each show.
     */
    private GuideComponent guideComponent;

    private FragmentManager fragmentManager;

    private EventBinder eventBinder;

    public GuideHelper(FragmentManager fragmentManager) {
        onEventBind();
        this.fragmentManager = fragmentManager;
        guideComponent = GuideComponent.newInstance();
    }

    public void release() {
        onEventUnBind();
        // With the FragmentManager gone, showGuide no longer displays anything or posts the state
        // event.
        fragmentManager = null;
    }

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new GuideEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    private void showGuide(GuideForGame guide) {
        if (fragmentManager != null) {
            guideComponent.setGuide(guide);
            guideComponent.show(fragmentManager, "GuideHelper");
            RecordStateEvent stateEvent = new RecordStateEvent(true);
            // The state event is posted only when the dialog was actually shown.
            EventBus.getInstance().post(stateEvent);
        }
    }

    @BusEvent
    public void onSelectExpressionItem(ExpressionPlayEvent playEvent) {
        ExpressionExtInfo expressionInfo = playEvent.expression;
        MLog.debug("GuideHelper", "onSelectExpressionItem extInfo =" + expressionInfo);
        ExpressionInfo expression = expressionInfo.expressionInfo;
        if (expression == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expressionInfo is null");
            return;
        }
        if (expression.expandJsonObj == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expandJsonObj is null");
            return;
        }
        GuideForGame guide = expression.expandJsonObj.guide;
        if (guide == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem guide is null");
            return;
        }
        if (shouldShowGuide(expression)) {
            // The expression's id is both reported and copied into the guide before display.
            StatisticReporter.reportShareStart(expression.mImgId);
            guide.statisticId = expression.mImgId;
            showGuide(guide);
        }
    }

    private boolean shouldShowGuide(final ExpressionInfo expression) {
        GuideForGame guide = expression.expandJsonObj.guide;
        boolean showGuide = false;
        // Every-time guides always show, and they also reset the stored flag to false, so the same
        // id later switched to one-time would show once more.
        if (guide.showFlag == GuideForGame.SHOW_EVETY_TIME) {
            MLog.info("GuideHelper", "isShowGuide SHOW_EVETY_TIME");
            saveGuideShown(expression, false);
            showGuide = true;
        } else if (guide.showFlag == GuideForGame.SHOW_ONE_TIME) {
            MLog.info("GuideHelper", "isShowGuide SHOW_ONE_TIME");
            // For one-time guides the id must parse as an integer; otherwise the guide is never
            // shown. For example, mImgId "37" gives the key PRE_KEY_GUIDE37: the first call reads
            // false, shows the guide and stores true, and a second call reads true and returns
            // false.
            int id = StringUtils2.parseInt(expression.mImgId, -1);
            if (id == -1) {
                MLog.info("GuideHelper", "isShowGuide unknowId:" + expression.mImgId);
                return false;
            }
            String pref_gameGuide_show = "PRE_KEY_GUIDE" + id;
            boolean isShow = AppPrefs.getInstance().getBoolean(pref_gameGuide_show, false);
            MLog.info("GuideHelper", "isShowGuide showed:" + isShow);
            //已经展示过的引导不再弹出
            if (!isShow) {
                showGuide = true;
                saveGuideShown(expression, true);
            }
        } else {
            // Any other flag value shows nothing and stores nothing.
            MLog.info("GuideHelper", "isShowGuide unknow showFlag:" + guide.showFlag);
        }
        return showGuide;
    }

    private void saveGuideShown(ExpressionInfo expression, boolean isSaveShown) {
        //按表情id保存引导是否已展示
        int id = StringUtils2.parseInt(expression.mImgId, -1);
        // Non-numeric ids have no key, so nothing is stored for them.
        if (id == -1) {
            return;
        }
        String pref_gameGuide_show = "PRE_KEY_GUIDE" + id;
        AppPrefs.getInstance().putBoolean(pref_gameGuide_show, isSaveShown);
    }
}

// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): the statistics listener; the stand-in engine reports no statistics.
package com.yy.transvod.yyplayer;

import com.yy.transvod.api.VodMonitorMetric;

public interface OnPlayerStatisticsListener {

    void handleHiidoStats(String statistic);

    void handleEagleEyesMetrics(VodMonitorMetric metric);
}

package com.duowan.basesdk.hiido;

/**
 * The service interface HiidoStatistic is registered under in the basesdk Darts factory; the same
 * entry also serves StatisticService2, the name the callers use.
 */
public interface HiidoStatisticApi extends StatisticService2 {
}

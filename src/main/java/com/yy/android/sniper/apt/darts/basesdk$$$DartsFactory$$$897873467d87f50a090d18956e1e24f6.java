/*
 * Builds a lookup from interface classes to Darts entries that all resolve to a single
 * HiidoStatistic object. The constructor calls init to fill the map, and callers then read it
 * through getDartsMap.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.basesdk.hiido.HiidoStatistic;
import com.duowan.basesdk.hiido.HiidoStatisticApi;
import com.duowan.basesdk.hiido.StatisticService2;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class basesdk$$$DartsFactory$$$897873467d87f50a090d18956e1e24f6 implements DartsFactory {

	private List<Darts> mDartsList;
	
	private Map<Class, Darts> mDartsMap;

	public basesdk$$$DartsFactory$$$897873467d87f50a090d18956e1e24f6() {
		init();
	}

	private void init() {
		mDartsMap = new HashMap<Class, Darts>();
		
		// This one Darts is stored under two keys below, so looking up either HiidoStatisticApi or
		// StatisticService2 returns the same entry and the same instance.
		Darts dart_com_duowan_basesdk_hiido_HiidoStatisticApi = new Darts(true, new Darts.InnerClass() {
			@Override
			public Object getImplInstance() {
				return getHiidoStatisticApiImplInstance();
			}
		});
		mDartsMap.put(HiidoStatisticApi.class, dart_com_duowan_basesdk_hiido_HiidoStatisticApi);
		mDartsMap.put(StatisticService2.class, dart_com_duowan_basesdk_hiido_HiidoStatisticApi);
	}

	@Override
	public Map<Class, Darts> getDartsMap() {
		// Returns the map that init built, not a copy, so changes made by a caller affect later
		// lookups.
		return mDartsMap;
	}

	@Override
	public String getDartsFactoryName() {
		return "basesdk$$$DartsFactory$$$897873467d87f50a090d18956e1e24f6";
	}

	public static HiidoStatistic getHiidoStatisticApiImplInstance() {
		return HiidoStatisticApiImplDartsInnerInstance.instance;
	}

	/**
	 * The JVM initializes this holder once, when the field is first read, so HiidoStatistic is
	 * created lazily.
	 */
	private static class HiidoStatisticApiImplDartsInnerInstance {
		private final static HiidoStatistic instance = new HiidoStatistic();
	}
}

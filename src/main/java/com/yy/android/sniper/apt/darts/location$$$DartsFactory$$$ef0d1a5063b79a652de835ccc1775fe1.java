/*
 * Maps LocationProvider to a Darts entry that returns a single LocationCoreImpl. Construction runs
 * init, so the map is filled before getDartsMap or the name getter is used.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.baseapi.location.LocationProvider;
import com.duowan.location.LocationCoreImpl;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class location$$$DartsFactory$$$ef0d1a5063b79a652de835ccc1775fe1 implements DartsFactory {

	private List<Darts> mDartsList;
	
	private Map<Class, Darts> mDartsMap;

	public location$$$DartsFactory$$$ef0d1a5063b79a652de835ccc1775fe1() {
		init();
	}

	private void init() {
		mDartsMap = new HashMap<Class, Darts>();
		
		// getImplInstance goes through the static getter on each call, so every resolution of
		// LocationProvider yields the same object.
		Darts dart_com_duowan_baseapi_location_LocationProvider = new Darts(true, new Darts.InnerClass() {
			@Override
			public Object getImplInstance() {
				return getLocationCoreImplInstance();
			}
		});
		mDartsMap.put(LocationProvider.class, dart_com_duowan_baseapi_location_LocationProvider);
	}

	@Override
	public Map<Class, Darts> getDartsMap() {
		return mDartsMap;
	}

	@Override
	public String getDartsFactoryName() {
		return "location$$$DartsFactory$$$ef0d1a5063b79a652de835ccc1775fe1";
	}

	public static LocationCoreImpl getLocationCoreImplInstance() {
		return LocationCoreImplDartsInnerInstance.instance;
	}

	/**
	 * Java class initialization runs once, on first use, so LocationCoreImpl is built lazily on
	 * the first getLocationCoreImplInstance call.
	 */
	private static class LocationCoreImplDartsInnerInstance {
		private final static LocationCoreImpl instance = new LocationCoreImpl();
	}
}

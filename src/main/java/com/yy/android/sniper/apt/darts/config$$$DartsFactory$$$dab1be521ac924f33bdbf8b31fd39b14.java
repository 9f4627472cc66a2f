/*
 * Maps ConfigCore to a Darts entry whose getImplInstance hands back one shared ConfigImpl. The
 * constructor runs init, so the map is complete before getDartsMap can be called.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.config.ConfigCore;
import com.duowan.config.ConfigImpl;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class config$$$DartsFactory$$$dab1be521ac924f33bdbf8b31fd39b14 implements DartsFactory {

	private List<Darts> mDartsList;
	
	private Map<Class, Darts> mDartsMap;

	public config$$$DartsFactory$$$dab1be521ac924f33bdbf8b31fd39b14() {
		init();
	}

	private void init() {
		mDartsMap = new HashMap<Class, Darts>();
		
		Darts dart_com_duowan_config_ConfigCore = new Darts(true, new Darts.InnerClass() {
			@Override
			public Object getImplInstance() {
				return getConfigImplInstance();
			}
		});
		mDartsMap.put(ConfigCore.class, dart_com_duowan_config_ConfigCore);
	}

	@Override
	public Map<Class, Darts> getDartsMap() {
		return mDartsMap;
	}

	@Override
	public String getDartsFactoryName() {
		// The returned name matches this class's simple name.
		return "config$$$DartsFactory$$$dab1be521ac924f33bdbf8b31fd39b14";
	}

	public static ConfigImpl getConfigImplInstance() {
		return ConfigImplDartsInnerInstance.instance;
	}

	/**
	 * The JVM initializes this holder class once, on first access from getConfigImplInstance, so
	 * ConfigImpl is built lazily and only one is ever created.
	 */
	private static class ConfigImplDartsInnerInstance {
		private final static ConfigImpl instance = new ConfigImpl();
	}
}

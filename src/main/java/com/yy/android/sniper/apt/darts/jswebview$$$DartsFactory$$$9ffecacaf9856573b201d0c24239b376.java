/*
 * Registers two interface classes, each with its own Darts entry. ModuleProvider resolves to a
 * shared ModuleRegistry and ComponentMarker to a shared BusEventSubscriber. The constructor runs
 * init to fill the map, and getDartsMap returns that map for lookup by class.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.baseapi.component.ComponentMarker;
import com.duowan.jswebview.business.bus.BusEventSubscriber;
import com.duowan.jswebview.business.bus.ModuleRegistry;
import com.duowan.jswebview.business.service.ModuleProvider;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class jswebview$$$DartsFactory$$$9ffecacaf9856573b201d0c24239b376 implements DartsFactory {

	private List<Darts> mDartsList;
	
	private Map<Class, Darts> mDartsMap;

	public jswebview$$$DartsFactory$$$9ffecacaf9856573b201d0c24239b376() {
		init();
	}

	private void init() {
		mDartsMap = new HashMap<Class, Darts>();
		
		// The ModuleProvider entry calls getWebViewCoreImplInstance and the ComponentMarker entry
		// calls getReportCoreImplInstance. Neither object is created here; creation waits until
		// its static getter is first called.
		Darts dart_com_duowan_jswebview_business_service_ModuleProvider = new Darts(true, new Darts.InnerClass() {
			@Override
			public Object getImplInstance() {
				return getWebViewCoreImplInstance();
			}
		});
		mDartsMap.put(ModuleProvider.class, dart_com_duowan_jswebview_business_service_ModuleProvider);
		Darts dart_com_duowan_baseapi_report_ComponentMarker = new Darts(true, new Darts.InnerClass() {
			@Override
			public Object getImplInstance() {
				return getReportCoreImplInstance();
			}
		});
		mDartsMap.put(ComponentMarker.class, dart_com_duowan_baseapi_report_ComponentMarker);
	}

	@Override
	public Map<Class, Darts> getDartsMap() {
		return mDartsMap;
	}

	@Override
	public String getDartsFactoryName() {
		return "jswebview$$$DartsFactory$$$9ffecacaf9856573b201d0c24239b376";
	}

	public static ModuleRegistry getWebViewCoreImplInstance() {
		return WebViewCoreImplDartsInnerInstance.instance;
	}

	public static BusEventSubscriber getReportCoreImplInstance() {
		return ReportCoreImplDartsInnerInstance.instance;
	}

	/**
	 * Each holder class is initialized separately, on first access, so asking for one instance
	 * never builds the other.
	 */
	private static class WebViewCoreImplDartsInnerInstance {
		private final static ModuleRegistry instance = new ModuleRegistry();
	}
	private static class ReportCoreImplDartsInnerInstance {
		private final static BusEventSubscriber instance = new BusEventSubscriber();
	}
}

/*
 * Registers one implementation, a lazily created ShareInfoCoreImpl, under the
 * ShareLanguageProvider key, using the same holder-based accessor as its callback.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.baseapi.share.ShareLanguageProvider;
import com.duowan.share.ShareInfoCoreImpl;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动生成的实例工厂，勿改动
 */
public final class share$$$DartsFactory$$$53e66c6037e4bd1850c6f84fe10e1ff0 implements DartsFactory {

    private Map<Class, Darts> mDartsMap;
    private List<Darts> mDartsList;

    public share$$$DartsFactory$$$53e66c6037e4bd1850c6f84fe10e1ff0() {
        init();
    }

    private void init(){
        mDartsMap = new HashMap<>();

        Darts imp0 = new Darts<ShareInfoCoreImpl>(true,new Darts.InnerClass<ShareInfoCoreImpl>(){
            @Override
            public ShareInfoCoreImpl getImplInstance() {
                return getShareInfoCoreImplInstance();
            }
        });
        // This is the sole entry, so getDartsMap returns a one-key map.
        mDartsMap.put(ShareLanguageProvider.class,imp0);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "share$$$DartsFactory$$$53e66c6037e4bd1850c6f84fe10e1ff0";
    }
    /**
     * The first call initializes the holder and runs the ShareInfoCoreImpl constructor; later
     * calls, from the map callback or elsewhere, return that same object.
     */
    public static com.duowan.share.ShareInfoCoreImpl getShareInfoCoreImplInstance(){
        return ShareInfoCoreImplDartsInnerInstance.instance;
    }

    private static class ShareInfoCoreImplDartsInnerInstance{
        private static final com.duowan.share.ShareInfoCoreImpl instance = new com.duowan.share.ShareInfoCoreImpl();
    }

}

/*
 * Maps EntServiceApi to a Darts wrapper whose callback returns one EntCoreImpl, which a holder
 * class creates on first request and which is then shared.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.impl.EntCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动生成的实例工厂，勿改动
 */
public final class yyprotocol$$$DartsFactory$$$e4c9fb164419ea34265db58675474e16 implements DartsFactory {

    private Map<Class, Darts> mDartsMap;
    private List<Darts> mDartsList;

    public yyprotocol$$$DartsFactory$$$e4c9fb164419ea34265db58675474e16() {
        init();
    }

    private void init(){
        mDartsMap = new HashMap<>();

        Darts imp0 = new Darts<EntCoreImpl>(true,new Darts.InnerClass<EntCoreImpl>(){
            @Override
            public EntCoreImpl getImplInstance() {
                return getEntCoreImplInstance();
            }
        });
        // This is the only key in this factory, so a get with any other class returns null from
        // this map.
        mDartsMap.put(EntServiceApi.class,imp0);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "yyprotocol$$$DartsFactory$$$e4c9fb164419ea34265db58675474e16";
    }
    /**
     * The first call triggers holder initialization and the EntCoreImpl constructor; if that
     * constructor throws, this accessor fails on that call and on every later call.
     */
    public static com.garvato.core.ent.impl.EntCoreImpl getEntCoreImplInstance(){
        return EntCoreImplDartsInnerInstance.instance;
    }

    private static class EntCoreImplDartsInnerInstance{
        private static final com.garvato.core.ent.impl.EntCoreImpl instance = new com.garvato.core.ent.impl.EntCoreImpl();
    }

}

/*
 * Keeps a process-wide registry that maps each service interface type to one implementation
 * instance created by reflection. The static block creates and registers three services at once
 * (SDK, auth, protocol). It also fills a name table that lets obtain create any other listed
 * service the first time it is requested. register records each instance and its position in
 * registrationOrder, and initialize walks that order. A service created lazily is initialized at
 * once with the application context taken from BasicConfig.
 */
package com.duowan.basesdk.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.push.ISchemeService;
import com.duowan.baseapi.service.sdk.ISDKService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.baseapi.service.upgrade.IUpgradeService;
import com.duowan.baseapi.service.user.IUserService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceManager implements IService {

    /**
     * Holds the fully qualified implementation class name for each service type, for use by
     * createService; a type missing from this table can be supplied only by calling register
     * directly.
     */
    private static final Map<Class<? extends IService>, String> implClassNames = new HashMap<>();


    static {
        // 类加载时立即注册，其余服务在首次 obtain 时创建
        registerByClassName(ISDKService.class, "com.duowan.basesdk.service.SDKServiceImpl");
        registerByClassName(IAuthService.class, "com.duowan.basesdk.auth.AuthServiceImpl");
        registerByClassName(IProtocolService.class, "com.duowan.yyprotocol.ProtocolServiceImpl");

        implClassNames.put(ISDKService.class, "com.duowan.basesdk.service.SDKServiceImpl");
        implClassNames.put(IAuthService.class, "com.duowan.basesdk.auth.AuthServiceImpl");
        implClassNames.put(IProtocolService.class, "com.duowan.yyprotocol.ProtocolServiceImpl");
        implClassNames.put(ILoginService.class, "com.duowan.login.LoginServiceImpl");
        implClassNames.put(IExposeService.class, "com.duowan.minivideo.expose.ExposeServiceImpl");
        implClassNames.put(IShareService.class, "com.duowan.share.ShareServiceImpl");
        implClassNames.put(IObjectBoxService.class, "com.duowan.minivideo.objectbox.ObjectBoxServiceImpl");
        implClassNames.put(IUserService.class, "com.duowan.minivideo.data.core.UserServiceImpl");
        implClassNames.put(ISchemeService.class, "com.duowan.minivideo.navigation.SchemeUtils");
        implClassNames.put(IUpgradeService.class, "com.duowan.basesdk.upgrade.UpgradeServiceImpl");
        implClassNames.put(INavigationService.class, "com.duowan.minivideo.navigation.NavigationServiceImpl");
        implClassNames.put(ILocalVideoService.class, "com.duowan.minivideo.share.LocalVideoServiceImpl");
        implClassNames.put(ISplashService.class, "com.duowan.minivideo.splash.SplashService");
    }

    /**
     * Loads the class by name, creates it with its no-argument constructor and registers it. A
     * missing class, an inaccessible constructor, an abstract class or an instance that is not a
     * serviceType is printed and skipped, and no map entry is added.
     */
    private static <T extends IService> void registerByClassName(Class<T> serviceType, String implClassName) {
        if(serviceType == null || TextUtils.isEmpty(implClassName))
            return;

        try {
            Class<?> clazz = Class.forName(implClassName);

            Object service = clazz.newInstance();
            ServiceManager.getInstance().register(serviceType, serviceType.cast(service));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private static ServiceManager instance;

    /**
     * Creates the single instance on the first call; the second check under the class lock makes
     * concurrent first callers share one instance.
     */
    public static final ServiceManager getInstance() {
        if(instance == null) {
            synchronized (ServiceManager.class) {
                if(instance == null)
                    instance = new ServiceManager();
            }
        }

        return instance;
    }


    /**
     * Records types in the order register was called. A type registered twice appears twice here,
     * while the map keeps only the latest instance, so initialize would run that instance twice.
     */
    private List<Class<? extends IService>> registrationOrder = new ArrayList<>();
    private Map<Class<? extends IService>, IService> services = new HashMap<>();


    /**
     * Initializes in registration order. Every listed type has a map entry because register adds
     * both together. Services already created and initialized by obtain() are initialized again.
     */
    @Override
    synchronized public void initialize(Context context) {
        for(Class<? extends IService> clazz : registrationOrder) {
            services.get(clazz)
                    .initialize(context);
        }
    }


    synchronized public <T extends IService> void register(Class<T> serviceType, T serviceImpl) {
        Log.d("ServiceManager", "register():"+serviceImpl);

        registrationOrder.add(serviceType);

        services.put(serviceType, serviceImpl);
    }

    /**
     * Returns null if the type has no name entry or if reflection fails. For example,
     * obtain(ILoginService.class) with nothing registered looks up
     * "com.duowan.login.LoginServiceImpl", registers a new instance, initializes it and returns
     * it.
     */
    private <T extends IService> IService createService(Class<T> serviceType) {
        String implClassName = implClassNames.get(serviceType);
        if(FP.empty(implClassName))
            return null;

        registerByClassName(serviceType, implClassName);

        // The result is read back from the map because registerByClassName reports neither success
        // nor failure.
        IService ret = services.get(serviceType);
        if(ret == null)
            return null;

        ret.initialize(BasicConfig.getInstance().getAppContext());
        return ret;
    }


    /**
     * Same as obtain, including lazy creation.
     */
    public <T extends IService> T getService(Class<T> serviceType) {
        return obtain(serviceType);
    }

    public void init(Context context) {
        initialize(context);
    }

    /**
     * Because the method is synchronized, a type is created and initialized only once even with
     * concurrent callers. The new service's initialize runs while the manager's lock is held. The
     * method returns null when the service can be neither found nor created.
     */
    synchronized public <T extends IService> T obtain(Class<T> serviceType) {
        Log.d("ServiceManager", "obtains():"+serviceType);

        IService service = services.get(serviceType);
        if(service == null) {
            service = createService(serviceType);
        }

        return (T)service;
    }
}

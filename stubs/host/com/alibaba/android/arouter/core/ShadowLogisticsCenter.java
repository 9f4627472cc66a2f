// Stand-in for ARouter's build-time register plugin: on a device the plugin writes a register() call
// for each generated ARouter$$Root/Providers/Interceptors class into LogisticsCenter.loadRouterMap()
// (or ARouter scans the APK's dex files); Robolectric has neither, so this registers the generated
// classes that the build compiled.
package com.alibaba.android.arouter.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.URL;

@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected static void loadRouterMap() {
        URL dir = LogisticsCenter.class.getClassLoader().getResource(ROUTES);
        // Only a routes directory on a plain file class path is listed; inside a jar the URL path
        // names no readable directory, so nothing registers.
        File[] files = dir == null ? null : new File(dir.getPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".class") && !name.startsWith("ARouter$$Group$$")) {
                ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                        ClassParameter.from(String.class, ROUTES.replace('/', '.') + "." + name.substring(0, name.length() - 6)));
            }
        }
    }
}

// Stand-in for the brickfw list framework (yang.brickfw): the registry of brick builders (by brick type) and event binders (by target class name). init fills both from the BrickInitializer class in the package of the @BrickInit class: the code the framework's annotation processor generated, which is part of the app's source, so no processor runs here.
package yang.brickfw;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class BrickFactory {

    private static final String TAG = "BrickFactory";
    private static final String INITIALIZER = "BrickInitializer";

    private static final Map<String, AbstractBrickBuilder> builderMap = new HashMap<>();
    private static final Map<String, AbstractBrickEventBinder> binderMap = new HashMap<>();

    private BrickFactory() {
    }

    /**
     * Calls the static initBrickBuilderMap(Map) and initBrickBinderMap(Map) of
     * {@code <package of initClass>.BrickInitializer}. Without such a class the maps stay as they
     * are and the error is logged.
     */
    public static synchronized void init(Class<?> initClass) {
        String name = initClass.getName();
        int dot = name.lastIndexOf('.');
        String className = (dot > 0 ? name.substring(0, dot + 1) : "") + INITIALIZER;
        try {
            Class<?> initializer = Class.forName(className, true, initClass.getClassLoader());
            initializer.getMethod("initBrickBuilderMap", Map.class).invoke(null, builderMap);
            initializer.getMethod("initBrickBinderMap", Map.class).invoke(null, binderMap);
        } catch (Exception e) {
            Log.e(TAG, "init from " + className + " failed", e);
        }
    }

    static synchronized AbstractBrickBuilder getBuilder(String type) {
        return builderMap.get(type);
    }

    /**
     * The binder registered for the target's class, or for the nearest superclass that has one.
     */
    static synchronized AbstractBrickEventBinder getBinder(Object target) {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            AbstractBrickEventBinder binder = binderMap.get(c.getName());
            if (binder != null) {
                return binder;
            }
        }
        return null;
    }
}

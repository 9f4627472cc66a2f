/*
 * A Handler that dispatches by message number to methods marked with MessageHandler. The
 * constructor scans the class chain once by reflection and builds a table from number to method;
 * handleMessage looks up msg.what, fits the argument array to that method and invokes it. The
 * table is filled before any message can arrive and is only read after that.
 */
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按消息号分发的 Handler：子类用 {@link MessageHandler} 标注处理方法，
 * {@link YYHandlerMgr} 把 msg.obj（参数数组）展开后调用对应的方法。
 */
public class YYHandler extends Handler {

    private static final String TAG = "YYHandler";

    /**
     * 标注处理 message 号消息的方法，方法参数依次对应通知时传入的参数
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private final Map<Integer, Method> mHandlerMethods = new HashMap<>();

    public YYHandler(Looper looper) {
        super(looper);
        collectHandlerMethods();
    }

    private void collectHandlerMethods() {
        // Walks from the runtime class up to, but not including, YYHandler; when two methods claim
        // the same number the one nearer the runtime class wins, and within one class the first
        // returned by getDeclaredMethods wins.
        for (Class<?> clazz = getClass(); clazz != null && clazz != YYHandler.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                MessageHandler annotation = method.getAnnotation(MessageHandler.class);
                if (annotation != null && !mHandlerMethods.containsKey(annotation.message())) {
                    // Needed because handler methods may be private or otherwise not accessible
                    // from here.
                    method.setAccessible(true);
                    mHandlerMethods.put(annotation.message(), method);
                }
            }
        }
    }

    public boolean canHandleMessage(int what) {
        return mHandlerMethods.containsKey(what);
    }

    @Override
    public void handleMessage(Message msg) {
        Method method = mHandlerMethods.get(msg.what);
        if (method == null) {
            return;
        }
        // Anything other than an Object[] in obj counts as no arguments.
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : null;
        // Missing values are padded with null: sending 1 value to a 2-parameter method passes it
        // plus null. A null for a primitive parameter makes invoke fail, which the Throwable
        // branch logs.
        if (args == null || args.length != method.getParameterTypes().length) {
            // A handler declared with fewer parameters than were sent gets the leading ones.
            Object[] fitted = new Object[method.getParameterTypes().length];
            if (args != null) {
                System.arraycopy(args, 0, fitted, 0, Math.min(args.length, fitted.length));
            }
            args = fitted;
        }
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            MLog.error(TAG, "handle message " + msg.what + " error", e.getTargetException());
        } catch (Throwable t) {
            MLog.error(TAG, "invoke handler of message " + msg.what + " failed", t);
        }
    }
}

/*
 * CLASS retention keeps it in class files but out of run-time reflection, so binders must be
 * produced from it before run time; with no arguments a method uses the default bus with sync
 * false.
 */
package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that receives events of its parameter's type; the class's EventBinder subscribes
 * it. busType 1 with a busName takes the named bus from EventApi.getPluginBus instead of the
 * default one; sync = true is what the binder passes as the last argument of the bus's register.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BusEvent {

    boolean sync() default false;

    String busName() default "";

    int busType() default 0;
}

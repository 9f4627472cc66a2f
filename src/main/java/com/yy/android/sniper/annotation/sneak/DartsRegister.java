/*
 * CLASS retention keeps it out of run-time reflection, so the mapping exists at run time only
 * through the factory built from it.
 */
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers the annotated class as the implementation of the service interface dependent; the
 * module's generated DartsFactory maps the interface to it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DartsRegister {

    Class<?> dependent();
}

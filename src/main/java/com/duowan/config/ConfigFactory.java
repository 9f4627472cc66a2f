/*
 * Declares an observer with an init step that builds an AppBasicsConfig for a key; ConfigKey has
 * no members.
 */
package com.duowan.config;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.config.settings.AppBasicsConfig;

public interface ConfigFactory extends BaseObserver{

    void init();

    AppBasicsConfig createConfig(ConfigKey key);

    interface ConfigKey{

    }
}

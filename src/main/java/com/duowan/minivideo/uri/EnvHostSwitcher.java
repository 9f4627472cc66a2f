/*
 * Points each listed data repository and the location client at the host of one environment.
 * switchEnv maps the Product, Test and Dev settings to the matching Env value and calls
 * changeEnvHost on every singleton, in the same order in each branch. Any other setting leaves all
 * hosts as they were. A target added to one branch has to be added to all three, or it stays on
 * its previous host after a switch.
 */
package com.duowan.minivideo.uri;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.http.env.Env;
import com.duowan.location.LocationServiceClient;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.data.http.SplashRepository;
import com.duowan.minivideo.data.http.TopicRepository;
import com.duowan.minivideo.main.camera.edit.effect2.EffectDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;

public class EnvHostSwitcher {
    public static void switchEnv(EnvUriSetting env){
        // The three cases list the same seven targets and differ only in the Env argument passed.
        switch (env){
            case Product:
                RecommendRepository.instance().changeEnvHost(Env.Product);
                TopicRepository.instance().changeEnvHost(Env.Product);
                LocationServiceClient.getInstance().changeEnvHost(Env.Product);
                EffectDataRepository.getInstance().changeEnvHost(Env.Product);
                SplashRepository.instance().changeEnvHost(Env.Product);
                SearchRepository.instance().changeEnvHost(Env.Product);
                MusicDataRepository.getInstance().changeEnvHost(Env.Product);
                break;
            case Test:
                RecommendRepository.instance().changeEnvHost(Env.Test);
                TopicRepository.instance().changeEnvHost(Env.Test);
                LocationServiceClient.getInstance().changeEnvHost(Env.Test);
                EffectDataRepository.getInstance().changeEnvHost(Env.Test);
                SplashRepository.instance().changeEnvHost(Env.Test);
                SearchRepository.instance().changeEnvHost(Env.Test);
                MusicDataRepository.getInstance().changeEnvHost(Env.Test);
                break;
            case Dev:
                RecommendRepository.instance().changeEnvHost(Env.Dev);
                TopicRepository.instance().changeEnvHost(Env.Dev);
                LocationServiceClient.getInstance().changeEnvHost(Env.Dev);
                EffectDataRepository.getInstance().changeEnvHost(Env.Dev);
                SplashRepository.instance().changeEnvHost(Env.Dev);
                SearchRepository.instance().changeEnvHost(Env.Dev);
                MusicDataRepository.getInstance().changeEnvHost(Env.Dev);
                break;
            // Other settings change nothing, so each target keeps whatever host was set last.
            default:
                break;
        }
    }
}

package com.duowan.basesdk.util;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;

public class ServiceNameUtils {

     /**
      * The service name is the statistics service's hdid, returned unchanged.
      */
     public static String getServiceName(){
         return ServiceLocator.getService(StatisticService2.class).getHdid();
     }
}

/*
 * Starts logging for this process under its name with the package prefix and colon removed, or
 * under "main" when nothing remains.
 */
package com.duowan.minivideo.process;

import android.content.Context;

import com.duowan.minivideo.log.LogInitializer;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UploadProcessInit implements ProcessInit {

    @Override
    public void init(Context context, String processName, boolean isFirstLaunch) {
        String pn = processName.replace(context.getPackageName(), "");
        String process = pn == null || "".equals(pn) ? "main" : pn.replace(":", "");
        LogInitializer.getInstance().initLogging(context, process);
    }
}

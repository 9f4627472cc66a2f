// Stand-in for the closed YY push SDK (com.yy.pushsvc): its daily job, which has nothing to report here.
package com.yy.pushsvc;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

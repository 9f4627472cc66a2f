// Stand-in for the closed YY push SDK (com.yy.pushsvc): the service's task list; with no push server the tasks are kept, never run.
package com.yy.pushsvc.timertask;

import java.util.concurrent.CopyOnWriteArrayList;

public class PushTimerWorker {

    private final CopyOnWriteArrayList<PushTimerTask> mTasks = new CopyOnWriteArrayList<PushTimerTask>();

    public void addTask(PushTimerTask task) {
        mTasks.add(task);
    }

    /**
     * Drops every task whose class has that name.
     */
    public void removeThisKindOfTask(String className) {
        for (PushTimerTask task : mTasks) {
            if (task.getClass().getName().equals(className)) {
                mTasks.remove(task);
            }
        }
    }
}

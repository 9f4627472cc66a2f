// Stand-in for the closed YY push SDK (com.yy.pushsvc): a listener for push broadcasts; none arrive in this build.
package com.yy.pushsvc;

public interface BroadcastAction {
}

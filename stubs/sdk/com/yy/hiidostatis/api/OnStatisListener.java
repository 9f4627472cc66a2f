// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): the uid source of the reports.
package com.yy.hiidostatis.api;

public interface OnStatisListener {

    long getCurrentUid();
}

/*
 * Pairs a Draft with its ShenquDetailMarshall; the constructor sets both public fields, replacing
 * their initial values.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.draft.Draft;

/**
 * 草稿箱数据实体
 */
class ShenquDraftHolder {
    public Draft draft = null;
    public ShenquDetailMarshall detail = new ShenquDetailMarshall();

    ShenquDraftHolder(Draft draft, ShenquDetailMarshall detail) {
        this.detail = detail;
        this.draft = draft;
    }
}

/*
 * Plain holder for share texts, the link and mini-program fields; readers must handle any field
 * left null.
 */
package com.duowan.baseapi.share;

/**
 * Share texts and links built by buildShareInfo. Public mutable fields, no validation.
 */
public class ShareInfo {
    public String shareTitle;
    public String shareSummary;
    public String weiboTitle;
    public String pTextTitle;
    public String pTextSummary;
    public String url;
    /**
     * An int flag that stays 0 when never set.
     */
    public int shareControlType;
    public String miniAppUsername;
    public String miniAppPath;
    public String miniAppTitle;
    public String miniAppSummary;
}

/*
 * Declares the favourite-video operations; no result comes back through a return value, only the
 * request id, so a caller keeps that id and matches it against the replies it receives on the
 * EventBus.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.BaseObserver;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

/**
 * The user's favourite (liked) tiny videos. Every call returns the id of the request it sent; the
 * reply is posted on the EventBus with that id.
 */
public interface IFavoriteVideoCore extends BaseObserver {

    String addMyFavorTinyVideo(long resId);

    /**
     * One page of the favourites of anchorUid (the signed-in user when 0 or less).
     */
    String queryMyFavorTinyVideo(long anchorUid, int pageIndex, int pageSize);

    String queryFavorTinyVideoCount(long anchorUid);

    /**
     * Takes protocol Uint64 ids rather than longs, and the single returned id shows that all of
     * them go out in one request.
     */
    String delMyFavorTinyVideo(List<Uint64> resids);
}

package com.duowan.minivideo.data.core;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * Holds only constant Uint32 protocol codes and no state. Every constant is created once when its
 * class initializes, and every reference shares that same object.
 */
public class ShenquProtocol {

	/**
	 * Top-level message type codes, compared as unsigned 32-bit values. Literals are hex here and
	 * decimal in JAVAMsgMaxType, so compare them numerically rather than by how they are written.
	 * All values in this class are distinct from each other and from 10004. A new entry must keep
	 * both properties, or a received max type could match two constants.
	 */
	public static final class MsgMaxType {
		/** 用户信息变更 */
		public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xC26);

		/**
		 * 0x2713 is 10003 in decimal, directly below the 10004 used by
		 * JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO. Moving either value by one would make comment
		 * traffic and that user-info type share a code.
		 */
		public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(0x2713);

		/**
		 * 0xC2F (3119) lies between MSG_MAX_MOBILE_USERINFO at 0xC26 (3110) and
		 * MSG_MAX_MOBILE_TINYVIDEO_ENT at 0xC31 (3121). New codes in this range must avoid those
		 * values as well as this one.
		 */
		public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(0xC2F);

		/** 微视话题视频列表推送 */
		public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(0x1017);

		/** 微视勋章推送 */
		public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(0xC31);

		/** 微视话题搜索 **/
		public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(0xCE7);

		/**  微视详细信息通知，包含打招呼，分享推荐 */
		public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(0x522);

		/** 用户总点赞数推送 */
		public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(0x765);
	}

	/**
	 * 扩展java端使用
	 */
	public static final class JAVAMsgMaxType {
		/** 用户信息变更 */
		public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);
	}

	/**
	 * Sub-type codes, named in pairs where the response usually equals its request plus one. For
	 * example, SHENQU_ADD_FAVOR_REQ is 0x39 (57) and SHENQU_ADD_FAVOR_RSP is 0x3A (58). Values are
	 * not unique across this class: the follow list and follow refresh pairs use 0x01 to 0x04, and
	 * topic search reuses 0x3 and 0x4. Each code only has meaning together with a max type.
	 * VIDEO_MSG_NOTIFY (0x8C) has no request partner, so code that assumes every value has a
	 * partner at plus or minus one must skip it. When adding a pair, scan the whole list for the
	 * chosen numbers first, since hex literals in upper and lower case make repeats hard to spot.
	 */
	public static class MsgMinType {
		/** 微视广场请求 */
		public static final Uint32 VIDEO_SQUARE_REQ = new Uint32(0x8A);
		/** 微视广场回应 */
		public static final Uint32 VIDEO_SQUARE_RSP = new Uint32(0x8B);

		/** 音乐列表请求 */
		public static final Uint32 VIDEO_MUSIC_REQ = new Uint32(0x8F);
		/** 音乐列表回应 */
		public static final Uint32 VIDEO_MUSIC_RSP = new Uint32(0x90);

		/** 深趣收藏*/
		public static final Uint32 SHENQU_ADD_FAVOR_REQ = new Uint32(0x39);

		/** 深趣收藏应答*/
		public static final Uint32 SHENQU_ADD_FAVOR_RSP = new Uint32(0x3A);

		/** 深趣获取收藏*/
		public static final Uint32 SHENQU_QUERY_FAVOR_LIST_REQ = new Uint32(0x3B);

		/** 深趣获取收藏*/
		public static final Uint32 SHENQU_QUERY_FAVOR_LIST_RSP = new Uint32(0x3C);

		/** 深趣删除收藏*/
		public static final Uint32 SHENQU_DEL_FAVOR_REQ = new Uint32(0x3D);

		/** 深趣删除收藏应答*/
		public static final Uint32 SHENQU_DEL_FAVOR_RSP = new Uint32(0x3E);

		/** 深趣获取收藏数目*/
		public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_REQ = new Uint32(0x3F);

		/** 深趣获取收藏数目应答*/
		public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_RSP = new Uint32(0x40);

		/** 深趣查询用户已发布的视频*/
		public static final Uint32 SHENQU_QUERY_PUBLISHED_REQ = new Uint32(0x84);

		/** 深趣已发布的视频应答*/
		public static final Uint32 SHENQU_QUERY_PUBLISHED_RSP = new Uint32(0x85);

		/** 深趣最近查看主播请求*/
		public static final Uint32 SHENQU_QUERY_LATEST_REQ = new Uint32(0x43);

		/** 深趣最近查看主播应答*/
		public static final Uint32 SHENQU_QUERY_LATEST_RSP = new Uint32(0x44);

		/** 深趣同歌主播查询请求*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_REQ = new Uint32(0x45);

		/** 深趣获取同歌主播应答*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_RSP = new Uint32(0x46);

		/** 深趣实时热门主播请求*/
		public static final Uint32 SHENQU_QUERY_HOT_REQ = new Uint32(0x47);

		/** 深趣实时热门主播应答*/
		public static final Uint32 SHENQU_QUERY_HOT_RSP = new Uint32(0x48);

		/** 深趣日周月主播排行请求*/
		public static final Uint32 SHENQU_QUERY_HOTRANK_REQ = new Uint32(0x6E);

		/** 深趣日周月主播排行应答*/
		public static final Uint32 SHENQU_QUERY_HOTRANK_RSP = new Uint32(0x6F);

		/** 深趣检测关注更新请求*/
		public static final Uint32 SHENQU_CHECK_REQ = new Uint32(0x49);

		/** 深趣检测关注更新应答*/
		public static final Uint32 SHENQU_CHECK_RSP = new Uint32(0x4A);

		/** 深趣关注更新主界面视频请求*/
		public static final Uint32 SHENQU_REFRESH_REQ = new Uint32(0x4B);

		/** 深趣关注更新主界面视频应答*/
		public static final Uint32 SHENQU_REFRESH_RSP = new Uint32(0x4C);

		/** 深趣判断视频是否收藏*/
		public static final Uint32 SHENQU_ISFAVOR_REQ = new Uint32(0x4D);

		/** 深趣判断视频是否收藏应答*/
		public static final Uint32 SHENQU_ISFAVOR_RSP = new Uint32(0x4E);

		/** 深趣增加收视请求*/
		public static final Uint32 SHENQU_ADD_WATCH_REQ = new Uint32(0x4F);

		/** 深趣增加收视应答*/
		public static final Uint32 SHENQU_ADD_WATCH_RSP = new Uint32(0x50);

		/** 深趣查询视频信息*/
		public static final Uint32 SHENQU_QUERY_INFO_REQ = new Uint32(0x51);

		/** 深趣查询视频应答*/
		public static final Uint32 SHENQU_QUERY_INFO_RSP = new Uint32(0x52);

		/** 深趣查询最佳主播请求*/
		public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_REQ = new Uint32(0x53);

		/** 深趣查询最佳主播应答*/
		public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_RSP = new Uint32(0x54);

		/** 深趣查询同歌播放请求*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_REQ = new Uint32(0x55);

		/** 深趣查询同歌播放应答*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_RSP = new Uint32(0x56);

		/**增加分享*/
		public static final Uint32 SHENQU_ADD_SHARE_REQ = new Uint32(0x57);

		/**增加分享*/
		public static final Uint32 SHENQU_ADD_SHARE_RSP = new Uint32(0x58);

		/**增加评论*/
		public static final Uint32 SHENQU_ADD_COMMENT_REQ = new Uint32(0x5B);

		/**增加评论*/
		public static final Uint32 SHENQU_ADD_COMMENT_RSP = new Uint32(0x5C);

		/**删除评论*/
		public static final Uint32 SHENQU_DEL_COMMENT_REQ = new Uint32(0x5D);

		/**删除评论*/
		public static final Uint32 SHENQU_DEL_COMMENT_RSP = new Uint32(0x5E);

		/**获取评论*/
		public static final Uint32 SHENQU_COMMENT_List_REQ = new Uint32(0x191);

		/**获取评论*/
		public static final Uint32 SHENQU_COMMENT_List_RSP = new Uint32(0x192);

		/**获取互动*/
		public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_REQ = new Uint32(0x9C);

		/**获取互动*/
		public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_RSP = new Uint32(0x9D);

		/**获取评论列表*/
		public static final Uint32 SHENQU_QUERY_COMMENT_LIST_REQ = new Uint32(0x72);

		/**获取评论列表*/
		public static final Uint32 SHENQU_QUERY_COMMENT_LIST_RSP = new Uint32(0x73);

		/**获取评论详情*/
		public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_REQ = new Uint32(0x7D2);

		/**获取评论详情*/
		public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_RSP = new Uint32(0x7D3);

		/**获取评论数目*/
		public static final Uint32 SHENQU_COMMENT_COUNT_REQ = new Uint32(0x193);

		/**获取评论数目*/
		public static final Uint32 SHENQU_COMMENT_COUNT_RSP = new Uint32(0x194);

		/** 添加弹幕*/
		public static final Uint32 SHENQU_TANMU_REQ = new Uint32(0x5F);

		/** 添加弹幕*/
		public static final Uint32 SHENQU_TANMU_RSP = new Uint32(0x60);

		/** 添加底部弹幕*/
		public static final Uint32 SHENQU_BOTTOMTANMU_REQ = new Uint32(0x1CD);

		/** 添加底部弹幕*/
		public static final Uint32 SHENQU_BOTTOMTANMU_RSP = new Uint32(0x1CE);

		/** 查询动态视频*/
		public static final Uint32 SHENQU_QUERY_DYNAMIC_REQ = new Uint32(0x61);

		/** 查询动态视频*/
		public static final Uint32 SHENQU_QUERY_DYNAMIC_RSP = new Uint32(0x62);

		/** 推荐视频*/
		public static final Uint32 SHENQU_QUERY_RECOMMEND_REQ = new Uint32(0x6C);

		/** 推荐视频应答*/
		public static final Uint32 SHENQU_QUERY_RECOMMEND_RSP = new Uint32(0x6D);

		/** 推荐分享视频*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_REQ = new Uint32(0x74);

		/** 推荐分享视频应答*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_RSP = new Uint32(0x75);

		/** 获取推荐分享视频列表*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ = new Uint32(0x7E);

		/** 获取推荐分享视频列表应答*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP = new Uint32(0x7F);

		/** 深趣查询列表请求*/
		public static final Uint32 VIDEO_QUERY_LIST_REQ = new Uint32(0x86);

		/** 深趣查询列表返回*/
		public static final Uint32 VIDEO_QUERY_LIST_RSP = new Uint32(0x87);

		/** 深趣查询列表请求*/
		public static final Uint32 VIDEO_QUERY_LIST_V2_REQ = new Uint32(0x1f9);

		/** 深趣查询列表返回*/
		public static final Uint32 VIDEO_QUERY_LIST_V2_RSP = new Uint32(0x1fa);

		/** 深趣查询数目请求*/
		public static final Uint32 VIDEO_QUERY_COUNT_REQ = new Uint32(0x88);

		/** 深趣查询数目返回*/
		public static final Uint32 VIDEO_QUERY_COUNT_RSP = new Uint32(0x89);

		/** 视频看完请求*/
		public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_REQ = new Uint32(0x1BF);

		/** 视频看完应答*/
		public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_RSP = new Uint32(0x1C0);

		/** 活跃用户关注列表请求*/
		public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_REQ = new Uint32(0x1E9);

		/** 活跃用户关注列表应答*/
		public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_RSP = new Uint32(0x1EA);

		/** 查询关系请求*/
		public static final Uint32 SHENQU_QUERY_RELATIONSHIP_REQ = new Uint32(0x1ED);

		/** 查询关系应答*/
		public static final Uint32 SHENQU_QUERY_RELATIONSHIP_RSP = new Uint32(0x1EE);

		/** 深趣查询二级话题标签排名请求*/
		public static final Uint32 SHENQU_QUERY_TAG_RANK_REQ = new Uint32(0x195);

		/** 深趣查询二级话题标签排名回复*/
		public static final Uint32 SHENQU_QUERY_TAG_RANK_RSP = new Uint32(0x196);

		/** 深趣查询一级标签综合排名请求*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_REQ = new Uint32(0x197);

		/** 深趣查询一级标签综合排名回复*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_RSP = new Uint32(0x198);

		/** 深趣查询时间轴请求*/
		public static final Uint32 SHENQU_QUERY_TIMEPOINT_REQ = new Uint32(0x19B);

		/** 深趣查询时间轴回复*/
		public static final Uint32 SHENQU_QUERY_TIMEPOINT_RSP = new Uint32(0x19C);

		/** 深趣查询一级标签时间轴请求*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ = new Uint32(0x19D);

		/** 深趣查询一级标签时间轴回复*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP = new Uint32(0x19E);

		/** 深趣查询排行榜TAB列表请求*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_REQ = new Uint32(0x19F);

		/** 深趣查询排行榜TAB列表回复*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_RSP = new Uint32(0x1A0);

		/** 深趣查询排行榜列表请求*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_REQ = new Uint32(0x1A1);

		/** 深趣查询排行榜列表回复*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_RSP = new Uint32(0x1A2);

		/** 深趣查询推荐TAB主bar+avatar列表信息*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_REQ = new Uint32(0x1A3);

		/** 深趣查询推荐TAB主bar+avatar列表回复*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RSP = new Uint32(0x1A4);

		/** 深趣查询运营申请上架显示的list信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_REQ = new Uint32(0x1A7);

		/** 深趣查询运营申请上架显示的list信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_RSP = new Uint32(0x1A8);

		/** 深趣查询运营申请上架显示的list的json信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_REQ = new Uint32(0x1A5);

		/**深趣查询运营申请上架显示的list的json信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_RSP = new Uint32(0x1A6);

		/** 深趣查询运营申请上架显示的list排名的json信息*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_REQ = new Uint32(0x1AB);

		/**深趣查询运营申请上架显示的list排名的json信息回复*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_RSP = new Uint32(0x1AC);

		/** 深趣查询运营申请上架显示的list排名页面的json信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_REQ = new Uint32(0x1A9);

		/**深趣查询运营申请上架显示的list排名页面的json信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_RSP = new Uint32(0x1AA);


		/**获取主播各TAB页的请求*/
		public static final Uint32 SHENQU_TAB_LIST_REQ = new Uint32(0x1B1);

		/**获取主播各TAB页的回复*/
		public static final Uint32 SHENQU_TAB_LIST_RSP = new Uint32(0x1B2);

		/**获取个人作品统计列表的请求*/
		public static final Uint32 SHENQU_ANCHOR_COMPOSITION_REQ = new Uint32(0x1B3);

		/**获取个人作品统计列表的回复*/
		public static final Uint32 SHENQU_ANCHOR_COMPOSITION_RSP = new Uint32(0x1B4);

		/**获取主播详情页的请求*/
		public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_REQ = new Uint32(0x1B5);

		/**获取主播详情页的回复*/
		public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_RSP = new Uint32(0x1B6);

		/**获取主播详情页的请求*/
		public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ = new Uint32(0x321);

		/**获取主播详情页的回复*/
		public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP = new Uint32(0x322);

		/** 深趣通过用户uid获取收藏请求*/
		public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_REQ = new Uint32(0x1BB);

		/** 深趣通过用户uid获取收藏应答*/
		public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_RSP = new Uint32(0x1BC);

		/** 深趣评论点赞请求*/
		public static final Uint32 SHENQU_COMMENT_ADDLIKE_REQ = new Uint32(0x70);

		/** 深趣评论点赞应答*/
		public static final Uint32 SHENQU_COMMENT_ADDLIKE_RSP = new Uint32(0x71);

		/** 同歌排行榜请求*/
		public static final Uint32 SHENQU_SAME_SONG_RANK_REQ = new Uint32(0x1B7);

		/** 同歌排行榜应答*/
		public static final Uint32 SHENQU_SAME_SONG_RANK_RSP = new Uint32(0x1B8);

		/** 查询最新100条热门视频请求*/
		public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_REQ = new Uint32(0x1BD);

		/** 查询最新100条热门视频应答*/
		public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_RSP = new Uint32(0x1BE);

		/** 视频看到多少时长请求*/
		public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_REQ = new Uint32(0x1CB);

		/** 视频看到多少时长应答*/
		public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_RSP = new Uint32(0x1CC);

		/** 视频排行榜查询请求*/
		public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_REQ = new Uint32(0x1D7);

		/** 视频排行榜查询应答*/
		public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_RSP = new Uint32(0x1D8);

		/** 日志上报请求*/
		public static final Uint32 SHENQU_REPORT_ERRLOG_REQ = new Uint32(0x1D9);

		/** 日志上报应答*/
		public static final Uint32 SHENQU_REPORT_ERRLOG_RSP = new Uint32(0x1DA);

		/**深趣综合广场列表请求*/
		public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_REQ = new Uint32(0x1DB);

		/**深趣综合广场列表应答*/
		public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_RSP = new Uint32(0x1DC);

		/**深趣关注列表请求*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_REQ = new Uint32(0x01);

		/**深趣关注列表应答*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_RSP = new Uint32(0x02);

		/**深趣关注列表刷新请求*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_REQ = new Uint32(0x03);

		/**深趣关注列表刷新应答*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_RSP = new Uint32(0x04);

		/**获取深趣顶部发现入口*/
		public static final Uint32 SHENQU_TOP_DISCOVER_TAB_REQ = new Uint32(0x1e1);

		/**获取深趣顶部发现入口*/
		public static final Uint32 SHENQU_TOP_DISCOVER_TAB_RSP = new Uint32(0x1e2);

		/**获取深趣视频点赞标记的含义请求*/
		public static final Uint32 VIDEO_LIKE_ICON_STATUS_REQ = new Uint32(0x1e3);

		/**获取深趣视频点赞标记的含义返回*/
		public static final Uint32 VIDEO_LIKE_ICON_STATUS_RSP = new Uint32(0x1e4);

		/**获取个人点赞历史请求*/
		public static final Uint32 ZAN_HIS_REQ = new Uint32(0x25B);

		/**获取个人点赞历史回包*/
		public static final Uint32 ZAN_HIS_RSP = new Uint32(0x25C);

		/**新版获取个人点赞历史请求*/
		public static final Uint32 ZAN_HIS_REQ_NEW = new Uint32(0x290);

		/**新版获取个人点赞历史回包*/
		public static final Uint32 ZAN_HIS_RSP_NEW = new Uint32(0x291);

		/**获取深趣视频点赞过的视频列表请求*/
		public static final Uint32 SHENQU_USER_LIKED_LIST_REQ = new Uint32(0x1e5);

		/**获取深趣视频点赞过的视频列表回包*/
		public static final Uint32 SHENQU_USER_LIKED_LIST_RSP = new Uint32(0x1e6);

		/**获取话题详情请求*/
		public static final Uint32 TINY_VIDEO_TOPIC_LIST_REQ = new Uint32(0x272);

		/**获取话题详情返回*/
		public static final Uint32 TINY_VIDEO_TOPIC_LIST_RSP = new Uint32(0x273);

		/**查询用户总点赞数请求*/
		public static final Uint32 TINY_VIDEO_TOTAL_LIKE_REQ = new Uint32(0x1EF);

		/**查询用户总点赞数返回*/
		public static final Uint32 TINY_VIDEO_TOTAL_LIKE_RSP = new Uint32(0x1F0);

		/**合计用户ent排名求*/
		public static final Uint32 QUERY_USER_TOTAL_LIKE_REQ = new Uint32(0x65);

		/**合计用户ent排名返回*/
		public static final Uint32 QUERY_USER_TOTAL_LIKE_RSP = new Uint32(0x66);

		/**群结构列表请求*/
		public static final Uint32 VIDEO_TOPIC_GROUP_MEM_REQ = new Uint32(0x27C);

		/**群结构列表返回*/
		public static final Uint32 VIDEO_TOPIC_GROUP_MEM_RSP = new Uint32(0x27D);

		/**话题关注请求*/
		public static final Uint32 VIDEO_TOPIC_FOLLOW_REQ = new Uint32(0x27A);

		/**话题关注返回*/
		public static final Uint32 VIDEO_TOPIC_FOLLOW_RSP = new Uint32(0x27B);

		/**判断话题是否关注请求*/
		public static final Uint32 VIDEO_TOPIC_ISFOLLOW_REQ = new Uint32(0x27E);

		/**判断话题是否关注返回*/
		public static final Uint32 VIDEO_TOPIC_ISFOLLOW_RSP = new Uint32(0x27F);

		/**搜索发动态时搜索主播请求*/
		public static final Uint32 VIDEO_MASTER_USER_REQ = new Uint32(0xDF);

		/**搜索发动态时搜索主播返回*/
		public static final Uint32 VIDEO_MASTER_USER_RSP = new Uint32(0xE0);

		/**发动态页面切换打招呼/分享推荐卡片请求*/
		public static final Uint32 VIDEO_POKER_USER_REQ = new Uint32(0x1F1);

		/**发动态页面切换打招呼/分享卡片返回*/
		public static final Uint32 VIDEO_POKER_USER_RSP = new Uint32(0x1F2);

		/**编辑打招呼/分享推荐页面交换位置请求*/
		public static final Uint32 VIDEO_UPDATE_POKER_POS_REQ = new Uint32(0x1F3);

		/**编辑打招呼/分享推荐页面交换位置返回*/
		public static final Uint32 VIDEO_UPDATE_POKER_POS_RSP = new Uint32(0x1F4);

		/**获取用户角色请求*/
		public static final Uint32 VIDEO_USER_ROLE_REQ = new Uint32(0xE1);

		/**获取用户角色返回*/
		public static final Uint32 VIDEO_USER_ROLE_RSP = new Uint32(0xE2);

		/**获取我的群组请求*/
		public static final Uint32 MY_TOPIC_GROUP_REQ = new Uint32(0x276);

		/**获取我的群组返回*/
		public static final Uint32 MY_TOPIC_GROUP_RSP = new Uint32(0x277);

		/**获取热捧话题请求*/
		public static final Uint32 HOT_TOPIC_GROUP_REQ = new Uint32(0x278);

		/**获取热捧话题返回*/
		public static final Uint32 HOT_TOPIC_GROUP_RSP = new Uint32(0x279);

		/**微视通知消息*/
		public static final Uint32 VIDEO_MSG_NOTIFY = new Uint32(0x8C);

		/**关注添加/取消添加*/
		public static final Uint32 VIDEO_ADD_FOLLOW_REQ = new Uint32(0xE3);

		/**关注添加/取消返回*/
		public static final Uint32 VIDEO_ADD_FOLLOW_RSP = new Uint32(0xE4);

		/**合作公会群列表请求*/
		public static final Uint32 CONTRACT_GROUP_REQ = new Uint32(0x286);

		/**合作公会群列表返回*/
		public static final Uint32 CONTRACT_GROUP_RSP = new Uint32(0x287);

		/**申请/退出话题管理员请求*/
		public static final Uint32 TOPIC_ADMIN_REQ = new Uint32(0x28C);

		/**申请/退出话题管理员返回*/
		public static final Uint32 TOPIC_ADMIN_RSP = new Uint32(0x28D);

		/**更换话题图片请求*/
		public static final Uint32 TOPIC_IMAGE_REQ = new Uint32(0x282);

		/**更换话题图片返回*/
		public static final Uint32 TOPIC_IMAGE_RSP = new Uint32(0x283);

		/**用户举报话题请求*/
		public static final Uint32 TOPIC_REPORT_REQ = new Uint32(0x284);

		/**用户举报话题返回*/
		public static final Uint32 TOPIC_REPORT_RSP = new Uint32(0x285);

		/**审批管理员申请请求*/
		public static final Uint32 TOPIC_MANAGER_REQ = new Uint32(0x288);

		/**审批管理员申请返回*/
		public static final Uint32 TOPIC_MANAGER_RSP = new Uint32(0x289);

		/** 话题搜索 **/
		public static final Uint32 TOPIC_SEARCH_REQ = new Uint32(0x3);
		/**
		 * TOPIC_SEARCH_REQ and TOPIC_SEARCH_RSP reuse 0x3 and 0x4, the same numbers as
		 * SHENQU_VIDEO_FOLLOW_REFRESH_REQ and SHENQU_VIDEO_FOLLOW_REFRESH_RSP. A min code alone
		 * therefore cannot tell these two exchanges apart. Any dispatch on them must also check
		 * the accompanying max type, and a switch or map keyed only on the min value would merge
		 * the two.
		 */
		public static final Uint32 TOPIC_SEARCH_RSP = new Uint32(0x4);

		/** 取视频弹幕 **/
		public static final Uint32 SHENQU_QUERY_BARRAGE_REQ = new Uint32(0x323);
		/**
		 * The response is the request plus one: 0x323 (803) and 0x324 (804). These sit directly
		 * after SHENQU_NEW_ANCHOR_DETAIL_PAGE at 0x321 and 0x322, so neither neighbour can be
		 * shifted without colliding.
		 */
		public static final Uint32 SHENQU_QUERY_BARRAGE_RSP = new Uint32(0x324);

		/** 取弹幕配置 **/
		public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_REQ = new Uint32(0x292);
		/**
		 * 0x292 (658) and 0x293 (659) follow directly after ZAN_HIS_REQ_NEW and ZAN_HIS_RSP_NEW at
		 * 0x290 and 0x291. The 0x290 to 0x293 block is fully taken.
		 */
		public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_RSP = new Uint32(0x293);

		/** 查询二级标签数目 **/
		public static final Uint32 SHENQU_QUERY_TAG_COUNT_REQ = new Uint32(0x327);
		/**
		 * 0x327 (807) and 0x328 (808) leave 0x325 and 0x326 unused between these and the barrage
		 * pair. These two are the only free slots in the 0x321 to 0x32A run.
		 */
		public static final Uint32 SHENQU_QUERY_TAG_COUNT_RSP = new Uint32(0x328);

		/** 主播作品数和点赞数及广场化图片url列表请求 **/
		public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_REQ = new Uint32(0x329);
		/**
		 * 0x329 (809) and 0x32A (810) are the highest min codes in this run. The response again
		 * follows the request-plus-one rule.
		 */
		public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_RSP = new Uint32(0x32A);

		/** 微视视频批量删除请求*/
		public static final Uint32 TINY_VIDEO_BATCH_DELETE_REQ = new Uint32(0x98);

		/** 微视视频批量删除回包*/
		public static final Uint32 TINY_VIDEO_BATCH_DELETE_RSP = new Uint32(0x99);
	}
}

/*
 * Builds a lookup table from interface classes to Darts wrappers, each wrapping a callback that
 * yields one shared implementation object. The constructor fills the table once through init,
 * getDartsMap hands that table out, and getDartsFactoryName identifies the factory by a fixed
 * string. Each callback calls a public static accessor, which reads the static final field of a
 * private nested holder class. An implementation is therefore created the first time its accessor
 * runs and is reused after that. Because these objects live in static state, every instance of
 * this factory and every direct caller of an accessor share the same objects.
 */
package com.yy.android.sniper.apt.darts;

import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.baseapi.lifecycle.LifecycleTask;
import com.duowan.baseapi.lifecycle.NamedState;
import com.duowan.baseapi.lifecycle.Resettable;
import com.duowan.baseapi.lifecycle.Startable;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseapi.uriprovider.UriSettingSetter;
import com.duowan.baseapi.user.UserChangeListener;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.minivideo.artist.ArtistCallback;
import com.duowan.minivideo.artist.ArtistImpl;
import com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImpl;
import com.duowan.minivideo.business.coreimpl.uriprovider.UriProviderCoreImp;
import com.duowan.minivideo.business.coreimpl.user.ProfileImpl;
import com.duowan.minivideo.business.coreimpl.user.SuggestImpl;
import com.duowan.minivideo.business.coreimpl.user.UserInfoCoreImpl;
import com.duowan.minivideo.data.core.AttentionCore;
import com.duowan.minivideo.data.core.AttentionCoreImpl;
import com.duowan.minivideo.data.core.FavoriteVideoCoreImpl;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.data.core.ILikeCore;
import com.duowan.minivideo.data.core.LikeCoreImpl;
import com.duowan.minivideo.data.core.RecomendCoreImpl;
import com.duowan.minivideo.data.core.RecommendCore;
import com.duowan.minivideo.main.camera.CameraCoreImpl;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.expression.ExpressionManagerImpl;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.MusicStoreCoreImpl;
import com.duowan.minivideo.main.personal.UserInfoRepository;
import com.duowan.minivideo.main.personal.UserInfoService;
import com.duowan.minivideo.main.playentry.core.PlayCore;
import com.duowan.minivideo.main.playentry.core.PlayCoreImpl;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCoreImpl;
import com.duowan.minivideo.profile.AnchorWorksImpl;
import com.duowan.minivideo.profile.IAnchorWorks;
import com.duowan.minivideo.settings.ABTestConfig;
import com.duowan.minivideo.settings.ForeBackgroundCore;
import com.duowan.minivideo.settings.MediaRecorderSettingsConfig;
import com.duowan.minivideo.settings.PreloadConfig;
import com.duowan.minivideo.settings.TinyVideoConfigImpl;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.duowan.minivideo.shenqu.ShenquCoreImpl;
import com.duowan.minivideo.shenqu.SmallVideoCoreImpl;
import com.duowan.minivideo.smallvideov2.download.CachedVideoDownloader;
import com.duowan.minivideo.smallvideov2.download.VideoDownloader;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.SubscribeCoreImpl;
import com.duowan.minivideo.userinfo.UserInfoApi;
import com.duowan.minivideo.userinfo.UserInfoCore;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动生成的实例工厂，勿改动
 */
public final class main$$$DartsFactory$$$49c4f4f961a2bdf4be3efe167acd7ea3 implements DartsFactory {

    /**
     * Keyed by the interface class object. Values are Darts entries, and one entry may sit under
     * more than one key, as the subscribe entries do. The map is filled only in init.
     */
    private Map<Class, Darts> mDartsMap;
    private List<Darts> mDartsList;

    /**
     * Runs init eagerly so the map is complete before any caller can reach getDartsMap; the
     * constructor itself creates no implementation object.
     */
    public main$$$DartsFactory$$$49c4f4f961a2bdf4be3efe167acd7ea3() {
        init();
    }

    private void init(){
        // Each factory instance gets its own HashMap, and keys are matched by Class equality. A
        // lookup must therefore use the exact registered interface class, and a second put with an
        // existing key would silently replace the earlier entry.
        mDartsMap = new HashMap<>();

        // Every entry follows this shape: a Darts built with the flag true and an anonymous
        // InnerClass whose getImplInstance delegates to a static accessor. init calls no accessor
        // itself, so an implementation object is made only when its accessor first runs, not while
        // this map is built.
        Darts imp0 = new Darts<LogUploadCoreImpl>(true,new Darts.InnerClass<LogUploadCoreImpl>(){
            @Override
            public LogUploadCoreImpl getImplInstance() {
                return getLogUploadCoreImplInstance();
            }
        });
        mDartsMap.put(com.duowan.minivideo.upload.log.UploadCallback.class,imp0);
        Darts imp1 = new Darts<UriProviderCoreImp>(true,new Darts.InnerClass<UriProviderCoreImp>(){
            @Override
            public UriProviderCoreImp getImplInstance() {
                return getUriProviderCoreImpInstance();
            }
        });
        mDartsMap.put(UriSettingSetter.class,imp1);
        Darts imp2 = new Darts<SuggestImpl>(true,new Darts.InnerClass<SuggestImpl>(){
            @Override
            public SuggestImpl getImplInstance() {
                return getSuggestImplInstance();
            }
        });
        mDartsMap.put(com.duowan.minivideo.setting.ClassifyService.class,imp2);
        Darts imp3 = new Darts<UserInfoCoreImpl>(true,new Darts.InnerClass<UserInfoCoreImpl>(){
            @Override
            public UserInfoCoreImpl getImplInstance() {
                return getUserInfoCoreImplInstance();
            }
        });
        mDartsMap.put(UserChangeListener.class,imp3);
        Darts imp4 = new Darts<ProfileImpl>(true,new Darts.InnerClass<ProfileImpl>(){
            @Override
            public ProfileImpl getImplInstance() {
                return getProfileImplInstance();
            }
        });
        mDartsMap.put(UserInfoStore.class,imp4);
        // The key VideoDownloader resolves to a CachedVideoDownloader obtained through
        // getVideoDownloadImplInstance. The accessor name does not match the type it returns, so
        // follow the accessor name when tracing this entry.
        Darts imp5 = new Darts<CachedVideoDownloader>(true,new Darts.InnerClass<CachedVideoDownloader>(){
            @Override
            public CachedVideoDownloader getImplInstance() {
                return getVideoDownloadImplInstance();
            }
        });
        mDartsMap.put(VideoDownloader.class,imp5);
        // UserInfoService maps to a UserInfoRepository returned by getUserServiceImplInstance; the
        // key, the implementation and the accessor all carry different names.
        Darts imp6 = new Darts<UserInfoRepository>(true,new Darts.InnerClass<UserInfoRepository>(){
            @Override
            public UserInfoRepository getImplInstance() {
                return getUserServiceImplInstance();
            }
        });
        mDartsMap.put(UserInfoService.class,imp6);
        Darts imp7 = new Darts<MusicStoreCoreImpl>(true,new Darts.InnerClass<MusicStoreCoreImpl>(){
            @Override
            public MusicStoreCoreImpl getImplInstance() {
                return getMusicStoreCoreImplInstance();
            }
        });
        mDartsMap.put(IMusicCore.class,imp7);
        Darts imp8 = new Darts<HotTopicCoreImpl>(true,new Darts.InnerClass<HotTopicCoreImpl>(){
            @Override
            public HotTopicCoreImpl getImplInstance() {
                return getHotTopicCoreImplInstance();
            }
        });
        mDartsMap.put(HotTopicCore.class,imp8);
        // ExpressionManager resolves to ExpressionManagerImpl, but through an accessor named
        // getExpressionCoreImplInstance rather than one named after the implementation.
        Darts imp9 = new Darts<ExpressionManagerImpl>(true,new Darts.InnerClass<ExpressionManagerImpl>(){
            @Override
            public ExpressionManagerImpl getImplInstance() {
                return getExpressionCoreImplInstance();
            }
        });
        mDartsMap.put(ExpressionManager.class,imp9);
        Darts imp10 = new Darts<PlayCoreImpl>(true,new Darts.InnerClass<PlayCoreImpl>(){
            @Override
            public PlayCoreImpl getImplInstance() {
                return getPlayCoreImplInstance();
            }
        });
        mDartsMap.put(PlayCore.class,imp10);
        Darts imp11 = new Darts<CameraCoreImpl>(true,new Darts.InnerClass<CameraCoreImpl>(){
            @Override
            public CameraCoreImpl getImplInstance() {
                return getCameraCoreImplInstance();
            }
        });
        mDartsMap.put(ICameraCore.class,imp11);
        Darts imp12 = new Darts<RecomendCoreImpl>(true,new Darts.InnerClass<RecomendCoreImpl>(){
            @Override
            public RecomendCoreImpl getImplInstance() {
                return getRecomendCoreImplInstance();
            }
        });
        mDartsMap.put(RecommendCore.class,imp12);
        Darts imp13 = new Darts<FavoriteVideoCoreImpl>(true,new Darts.InnerClass<FavoriteVideoCoreImpl>(){
            @Override
            public FavoriteVideoCoreImpl getImplInstance() {
                return getFavoriteVideoCoreImplInstance();
            }
        });
        mDartsMap.put(IFavoriteVideoCore.class,imp13);
        Darts imp14 = new Darts<AttentionCoreImpl>(true,new Darts.InnerClass<AttentionCoreImpl>(){
            @Override
            public AttentionCoreImpl getImplInstance() {
                return getAttentionCoreImplInstance();
            }
        });
        mDartsMap.put(AttentionCore.class,imp14);
        Darts imp15 = new Darts<LikeCoreImpl>(true,new Darts.InnerClass<LikeCoreImpl>(){
            @Override
            public LikeCoreImpl getImplInstance() {
                return getLikeCoreImplInstance();
            }
        });
        mDartsMap.put(ILikeCore.class,imp15);
        Darts imp16 = new Darts<TinyVideoConfigImpl>(true,new Darts.InnerClass<TinyVideoConfigImpl>(){
            @Override
            public TinyVideoConfigImpl getImplInstance() {
                return getTinyVideoConfigImplInstance();
            }
        });
        // From here through the Resettable entry, five settings objects are each keyed by a
        // different lifecycle interface, and each of those keys holds exactly one entry. For
        // example, a lookup of Startable.class returns the PreloadConfig wrapper and no other
        // settings object.
        mDartsMap.put(NamedState.class,imp16);
        Darts imp17 = new Darts<ForeBackgroundCore>(true,new Darts.InnerClass<ForeBackgroundCore>(){
            @Override
            public ForeBackgroundCore getImplInstance() {
                return getForeBackgroundCoreImplInstance();
            }
        });
        mDartsMap.put(ActivityTracker.class,imp17);
        Darts imp18 = new Darts<ABTestConfig>(true,new Darts.InnerClass<ABTestConfig>(){
            @Override
            public ABTestConfig getImplInstance() {
                return getAbTestConfigImplInstance();
            }
        });
        mDartsMap.put(LifecycleTask.class,imp18);
        Darts imp19 = new Darts<PreloadConfig>(true,new Darts.InnerClass<PreloadConfig>(){
            @Override
            public PreloadConfig getImplInstance() {
                return getPreLoadConfigImplInstance();
            }
        });
        mDartsMap.put(Startable.class,imp19);
        Darts imp20 = new Darts<MediaRecorderSettingsConfig>(true,new Darts.InnerClass<MediaRecorderSettingsConfig>(){
            @Override
            public MediaRecorderSettingsConfig getImplInstance() {
                return getMediaRecorderSettingsConfigCoreImplInstance();
            }
        });
        mDartsMap.put(Resettable.class,imp20);
        Darts imp21 = new Darts<AnchorWorksImpl>(true,new Darts.InnerClass<AnchorWorksImpl>(){
            @Override
            public AnchorWorksImpl getImplInstance() {
                return getAnchorWorksImplInstance();
            }
        });
        mDartsMap.put(IAnchorWorks.class,imp21);
        // UserInfoApi resolves to UserInfoCore, which is instantiated with new in its holder and
        // so is a concrete class here, reached through getUserCoreImplInstance.
        Darts imp22 = new Darts<UserInfoCore>(true,new Darts.InnerClass<UserInfoCore>(){
            @Override
            public UserInfoCore getImplInstance() {
                return getUserCoreImplInstance();
            }
        });
        mDartsMap.put(UserInfoApi.class,imp22);
        Darts imp23 = new Darts<SubscribeCoreImpl>(true,new Darts.InnerClass<SubscribeCoreImpl>(){
            @Override
            public SubscribeCoreImpl getImplInstance() {
                return getSubscribeCoreImplInstance();
            }
        });
        // The same imp23 is stored under two keys, ISubscribePresenter and SubscribeCore. Both
        // lookups return one Darts object and therefore one SubscribeCoreImpl, so state set
        // through one interface is visible through the other.
        mDartsMap.put(ISubscribePresenter.class,imp23);
        mDartsMap.put(com.duowan.minivideo.subscribe.SubscribeCore.class,imp23);
        Darts imp24 = new Darts<ArtistImpl>(true,new Darts.InnerClass<ArtistImpl>(){
            @Override
            public ArtistImpl getImplInstance() {
                return getArtistImplInstance();
            }
        });
        // ArtistImpl is reachable only through the ArtistCallback key; any other interface it may
        // implement is not registered here.
        mDartsMap.put(ArtistCallback.class,imp24);
        Darts imp25 = new Darts<SmallVideoCoreImpl>(true,new Darts.InnerClass<SmallVideoCoreImpl>(){
            @Override
            public SmallVideoCoreImpl getImplInstance() {
                return getSmallVideoCoreImplInstance();
            }
        });
        // SmallVideoCoreImpl is looked up through PlayStateHolder, so code asking for
        // PlayStateHolder.class receives this object.
        mDartsMap.put(PlayStateHolder.class,imp25);
        Darts imp26 = new Darts<ShenquCoreImpl>(true,new Darts.InnerClass<ShenquCoreImpl>(){
            @Override
            public ShenquCoreImpl getImplInstance() {
                return getShenquCoreImplInstance();
            }
        });
        // Last registration. After init the map holds 28 keys for 27 Darts objects: imp0 through
        // imp26, plus the second subscribe key that reuses imp23.
        mDartsMap.put(ShenquService.class,imp26);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "main$$$DartsFactory$$$49c4f4f961a2bdf4be3efe167acd7ea3";
    }
    /**
     * Each static accessor reads a holder's final field. The JVM initializes the holder class on
     * that first read, exactly once even under concurrent calls, so all callers get the same
     * object. If the implementation's constructor throws, the first call fails with
     * ExceptionInInitializerError and every later call fails with NoClassDefFoundError.
     */
    public static com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImpl getLogUploadCoreImplInstance(){
        return LogUploadCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.business.coreimpl.uriprovider.UriProviderCoreImp getUriProviderCoreImpInstance(){
        return UriProviderCoreImpDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.business.coreimpl.user.SuggestImpl getSuggestImplInstance(){
        return SuggestImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.business.coreimpl.user.UserInfoCoreImpl getUserInfoCoreImplInstance(){
        return UserInfoCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.business.coreimpl.user.ProfileImpl getProfileImplInstance(){
        return ProfileImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.smallvideov2.download.CachedVideoDownloader getVideoDownloadImplInstance(){
        return VideoDownloadImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.personal.UserInfoRepository getUserServiceImplInstance(){
        return UserServiceImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.music.core.MusicStoreCoreImpl getMusicStoreCoreImplInstance(){
        return MusicStoreCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.videotopic.hottopic.HotTopicCoreImpl getHotTopicCoreImplInstance(){
        return HotTopicCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.expression.ExpressionManagerImpl getExpressionCoreImplInstance(){
        return ExpressionCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.playentry.core.PlayCoreImpl getPlayCoreImplInstance(){
        return PlayCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.main.camera.CameraCoreImpl getCameraCoreImplInstance(){
        return CameraCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.data.core.RecomendCoreImpl getRecomendCoreImplInstance(){
        return RecomendCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.data.core.FavoriteVideoCoreImpl getFavoriteVideoCoreImplInstance(){
        return FavoriteVideoCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.data.core.AttentionCoreImpl getAttentionCoreImplInstance(){
        return AttentionCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.data.core.LikeCoreImpl getLikeCoreImplInstance(){
        return LikeCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.settings.TinyVideoConfigImpl getTinyVideoConfigImplInstance(){
        return TinyVideoConfigImplDartsInnerInstance.instance;
    }

    /**
     * Reached through the ActivityTracker key, ForeBackgroundCore is a single object like the
     * others, so any state it holds is shared by every caller.
     */
    public static com.duowan.minivideo.settings.ForeBackgroundCore getForeBackgroundCoreImplInstance(){
        return ForeBackgroundCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.settings.ABTestConfig getAbTestConfigImplInstance(){
        return AbTestConfigImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.settings.PreloadConfig getPreLoadConfigImplInstance(){
        return PreLoadConfigImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.settings.MediaRecorderSettingsConfig getMediaRecorderSettingsConfigCoreImplInstance(){
        return MediaRecorderSettingsConfigCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.profile.AnchorWorksImpl getAnchorWorksImplInstance(){
        return AnchorWorksImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.userinfo.UserInfoCore getUserCoreImplInstance(){
        return UserCoreImplDartsInnerInstance.instance;
    }

    /**
     * Called from the imp23 callback, which serves both subscribe keys, so this one
     * SubscribeCoreImpl answers for both interfaces.
     */
    public static com.duowan.minivideo.subscribe.SubscribeCoreImpl getSubscribeCoreImplInstance(){
        return SubscribeCoreImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.artist.ArtistImpl getArtistImplInstance(){
        return ArtistImplDartsInnerInstance.instance;
    }

    public static com.duowan.minivideo.shenqu.SmallVideoCoreImpl getSmallVideoCoreImplInstance(){
        return SmallVideoCoreImplDartsInnerInstance.instance;
    }

    /**
     * Backs the ShenquService entry. Its holder is separate from the SmallVideoCoreImpl holder, so
     * the two objects are created independently and neither triggers the other.
     */
    public static com.duowan.minivideo.shenqu.ShenquCoreImpl getShenquCoreImplInstance(){
        return ShenquCoreImplDartsInnerInstance.instance;
    }

    /**
     * There is one holder class per implementation, and each exists only to carry one static final
     * instance. Loading or constructing the factory leaves these holders uninitialized. Objects
     * are created in the order their accessors are first called, not in the order the holders are
     * listed here.
     */
    private static class UserCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.userinfo.UserInfoCore instance = new com.duowan.minivideo.userinfo.UserInfoCore();
    }

    private static class AnchorWorksImplDartsInnerInstance{
        private static final com.duowan.minivideo.profile.AnchorWorksImpl instance = new com.duowan.minivideo.profile.AnchorWorksImpl();
    }

    private static class MediaRecorderSettingsConfigCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.settings.MediaRecorderSettingsConfig instance = new com.duowan.minivideo.settings.MediaRecorderSettingsConfig();
    }

    private static class PreLoadConfigImplDartsInnerInstance{
        private static final com.duowan.minivideo.settings.PreloadConfig instance = new com.duowan.minivideo.settings.PreloadConfig();
    }

    private static class AbTestConfigImplDartsInnerInstance{
        private static final com.duowan.minivideo.settings.ABTestConfig instance = new com.duowan.minivideo.settings.ABTestConfig();
    }

    private static class ForeBackgroundCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.settings.ForeBackgroundCore instance = new com.duowan.minivideo.settings.ForeBackgroundCore();
    }

    private static class TinyVideoConfigImplDartsInnerInstance{
        private static final com.duowan.minivideo.settings.TinyVideoConfigImpl instance = new com.duowan.minivideo.settings.TinyVideoConfigImpl();
    }

    private static class LikeCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.data.core.LikeCoreImpl instance = new com.duowan.minivideo.data.core.LikeCoreImpl();
    }

    private static class AttentionCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.data.core.AttentionCoreImpl instance = new com.duowan.minivideo.data.core.AttentionCoreImpl();
    }

    private static class FavoriteVideoCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.data.core.FavoriteVideoCoreImpl instance = new com.duowan.minivideo.data.core.FavoriteVideoCoreImpl();
    }

    private static class RecomendCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.data.core.RecomendCoreImpl instance = new com.duowan.minivideo.data.core.RecomendCoreImpl();
    }

    private static class CameraCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.camera.CameraCoreImpl instance = new com.duowan.minivideo.main.camera.CameraCoreImpl();
    }

    private static class PlayCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.playentry.core.PlayCoreImpl instance = new com.duowan.minivideo.main.playentry.core.PlayCoreImpl();
    }

    private static class ExpressionCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.expression.ExpressionManagerImpl instance = new com.duowan.minivideo.main.expression.ExpressionManagerImpl();
    }

    private static class HotTopicCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.videotopic.hottopic.HotTopicCoreImpl instance = new com.duowan.minivideo.main.videotopic.hottopic.HotTopicCoreImpl();
    }

    private static class MusicStoreCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.music.core.MusicStoreCoreImpl instance = new com.duowan.minivideo.main.music.core.MusicStoreCoreImpl();
    }

    /**
     * Holder for the UserInfoRepository that getUserServiceImplInstance returns and the
     * UserInfoService key ultimately yields.
     */
    private static class UserServiceImplDartsInnerInstance{
        private static final com.duowan.minivideo.main.personal.UserInfoRepository instance = new com.duowan.minivideo.main.personal.UserInfoRepository();
    }

    private static class VideoDownloadImplDartsInnerInstance{
        private static final com.duowan.minivideo.smallvideov2.download.CachedVideoDownloader instance = new com.duowan.minivideo.smallvideov2.download.CachedVideoDownloader();
    }

    private static class ProfileImplDartsInnerInstance{
        private static final com.duowan.minivideo.business.coreimpl.user.ProfileImpl instance = new com.duowan.minivideo.business.coreimpl.user.ProfileImpl();
    }

    private static class UserInfoCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.business.coreimpl.user.UserInfoCoreImpl instance = new com.duowan.minivideo.business.coreimpl.user.UserInfoCoreImpl();
    }

    private static class SuggestImplDartsInnerInstance{
        private static final com.duowan.minivideo.business.coreimpl.user.SuggestImpl instance = new com.duowan.minivideo.business.coreimpl.user.SuggestImpl();
    }

    private static class UriProviderCoreImpDartsInnerInstance{
        private static final com.duowan.minivideo.business.coreimpl.uriprovider.UriProviderCoreImp instance = new com.duowan.minivideo.business.coreimpl.uriprovider.UriProviderCoreImp();
    }

    private static class LogUploadCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImpl instance = new com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImpl();
    }

    private static class ArtistImplDartsInnerInstance{
        private static final com.duowan.minivideo.artist.ArtistImpl instance = new com.duowan.minivideo.artist.ArtistImpl();
    }

    private static class ShenquCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.shenqu.ShenquCoreImpl instance = new com.duowan.minivideo.shenqu.ShenquCoreImpl();
    }

    private static class SmallVideoCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.shenqu.SmallVideoCoreImpl instance = new com.duowan.minivideo.shenqu.SmallVideoCoreImpl();
    }

    /**
     * Holder for the object shared by both subscribe keys; its constructor runs at most once per
     * class loader.
     */
    private static class SubscribeCoreImplDartsInnerInstance{
        private static final com.duowan.minivideo.subscribe.SubscribeCoreImpl instance = new com.duowan.minivideo.subscribe.SubscribeCoreImpl();
    }

}

/*
 * Builds the ObjectBox store setup for eight persisted types. buildModelBytes describes each
 * entity's properties, numbers, indexes and relations through ModelBuilder, then serializes the
 * result. createStore passes those bytes to a new BoxStoreBuilder and then registers the matching
 * generated entity info objects. Every entity block follows the same order of calls: entity(name),
 * then id and lastPropertyId, then flags, then properties and relations, then entityDone. build is
 * called once, after the last block.
 */
package com.duowan.minivideo;

import com.duowan.minivideo.main.camera.edit.model.EffectCategory_;
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult_;
import com.duowan.minivideo.main.camera.edit.model.EffectItem_;
import com.duowan.minivideo.opt.EditPrivate_;
import com.duowan.minivideo.opt.ExposePrivate_;
import com.duowan.minivideo.opt.LocalVideo_;
import com.duowan.minivideo.opt.RecordPrivate_;
import com.duowan.minivideo.userinfo.UserInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Has only static members and keeps no state, so each createStore call builds a fresh model byte
 * array and a fresh builder.
 */
public class ObjectBoxModel {

    /**
     * Returns the builder without building it, so no store is opened here, and callers may still
     * add settings before opening one. Calling this twice gives two independent builders carrying
     * identical model bytes.
     */
    public static BoxStoreBuilder createStore() {
        // The model bytes go in through the constructor, so they are fixed before any entity is
        // registered. The entity calls below only attach runtime info for types the bytes already
        // describe.
        BoxStoreBuilder store = new BoxStoreBuilder(buildModelBytes());
        // Registration follows the order of the blocks in buildModelBytes, with eight entities on
        // each side. Adding a persisted type means adding both a block there and a line here, so
        // that the two descriptions stay in step.
        store.entity(EffectCategory_.__INSTANCE);
        store.entity(EffectItem_.__INSTANCE);
        store.entity(EffectDataResult_.__INSTANCE);
        store.entity(EditPrivate_.__INSTANCE);
        store.entity(RecordPrivate_.__INSTANCE);
        store.entity(LocalVideo_.__INSTANCE);
        store.entity(ExposePrivate_.__INSTANCE);
        store.entity(UserInfo_.__INSTANCE);
        return store;
    }

    /**
     * Describes every entity, property, index and relation as a (number, long) pair next to its
     * name, and returns what build serializes. All values are literals, and nothing is read from
     * the entity classes, so the model changes only when this method is edited.
     */
    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These three counters are set for the whole model before any entity is declared. Entity
        // numbers used below are 1 to 5 and 15 to 17, index numbers are 1 to 6, and relation
        // numbers are 6 and 7. Each counter is at or above the largest number of its kind, and the
        // uid given to lastRelationId equals the one on iconsStorage.
        modelBuilder.lastEntityId(18, 8387738542286287342L);
        modelBuilder.lastIndexId(9, 9049103272208123887L);
        modelBuilder.lastRelationId(7, 8367082630828618135L);
        // EffectCategory
        ModelBuilder.EntityBuilder entity = modelBuilder.entity("EffectCategory");
        // The pair given to an entity's `id` is how relations name that entity. EffectDataResult's
        // dataStorage points here with (16, 1449674158506832507L). The `lastPropertyId` pair
        // repeats groupExpandJson, which has this entity's highest property number (5).
        entity.id(16, 1449674158506832507L).lastPropertyId(5, 3088539109533788754L);
        // Each of the eight blocks sets flags(1) on the entity itself, straight after its id pair
        // and before any property.
        entity.flags(1);
        // In this entity, flags(1) sits on entityId (type code 6). The property literally named id
        // has type code 5 and gets flags(4), like an ordinary numeric field. EffectItem repeats
        // the same split.
        entity.property("entityId", 6).id(4, 3173497353634756564L).flags(1);
        entity.property("groupExpandJson", 9).id(5, 3088539109533788754L);
        entity.property("selectedThumb", 9).id(1, 714838858834685270L);
        entity.property("id", 5).id(2, 283118553433344918L).flags(4);
        entity.property("name", 9).id(3, 3691274197780795589L);
        // The arguments are a relation number and uid, then the target entity's number and uid.
        // Here the target pair (17, 1945595291895872236L) is EffectItem's, and the relation pair
        // (7, ...) is the one that lastRelationId names.
        entity.relation("iconsStorage", 7, 8367082630828618135L, 17, 1945595291895872236L);
        // entityDone closes this block, and the next modelBuilder.entity call opens another, so
        // every property or relation for EffectCategory must be called before this line.
        entity.entityDone();
        // EffectItem
        ModelBuilder.EntityBuilder entity2 = modelBuilder.entity("EffectItem");
        // The `lastPropertyId` pair repeats expandJson (11), not entityId (10). Property numbers do
        // not follow the order of declaration. On every entity, `lastPropertyId` always carries the
        // highest property number.
        entity2.id(17, 1945595291895872236L).lastPropertyId(11, 8046419427293462644L);
        entity2.flags(1);
        // As in EffectCategory, flags(1) goes on entityId while id takes flags(4). EffectItem
        // declares no relation of its own; within this model it is reached only as the target of
        // iconsStorage.
        entity2.property("entityId", 6).id(10, 4400117892070407056L).flags(1);
        entity2.property("id", 5).id(1, 5600350950934586311L).flags(4);
        entity2.property("operationType", 9).id(2, 360333317208169867L);
        entity2.property("extend", 9).id(3, 515141960336349006L);
        entity2.property("name", 9).id(4, 5304019565911675777L);
        entity2.property("md5", 9).id(5, 4429205249099797047L);
        entity2.property("thumb", 9).id(6, 7275876739904390291L);
        entity2.property("tip", 9).id(7, 8496513263667174908L);
        entity2.property("url", 9).id(8, 821810654230067589L);
        entity2.property("dynamicThumb", 9).id(9, 1321060870108845539L);
        // Numbered 11 although it is declared last, while entityId takes 10. A property added to
        // EffectItem needs a number above 11.
        entity2.property("expandJson", 9).id(11, 8046419427293462644L);
        entity2.entityDone();
        // EffectDataResult
        ModelBuilder.EntityBuilder entity3 = modelBuilder.entity("EffectDataResult");
        // Property numbers here are 1 and 3, so the numbering need not be contiguous. The
        // `lastPropertyId` pair repeats key, the highest.
        entity3.id(15, 3488486133324318653L).lastPropertyId(3, 1665160963795358030L);
        entity3.flags(1);
        // Unlike the two entities above, here the property named id itself has type code 6 and
        // flags(1), and there is no separate entityId.
        entity3.property("id", 6).id(1, 3417521709697031363L).flags(1);
        entity3.property("key", 9).id(3, 1665160963795358030L);
        // Relation number 6 lies below the counter of 7. The two relation calls in the model use
        // different numbers and different uids, and each points at another entity's id pair.
        entity3.relation("dataStorage", 6, 7181712821607443242L, 16, 1449674158506832507L);
        entity3.entityDone();
        // EditPrivate
        ModelBuilder.EntityBuilder editprivate = modelBuilder.entity("EditPrivate");
        // The `lastPropertyId` pair repeats descAtModelJson (31). A new property needs a number
        // above 31, and this `lastPropertyId` pair must move to it.
        editprivate.id(1, 816592946865354927L).lastPropertyId(31, 4459452695606840680L);
        editprivate.flags(1);
        // id uses type code 6 with flags(1). The same pattern appears on RecordPrivate,
        // LocalVideo, ExposePrivate and UserInfo.
        editprivate.property("id", 6).id(1, 7317844302242922033L).flags(1);
        // In this entity, fields with type codes 5, 6, 7 and 1 take flags(4), and fields with type
        // code 9 never get a flags call. Copying the call of an existing field with the same type
        // code keeps that pattern.
        editprivate.property("timestamp", 6).id(2, 1548985230289223884L).flags(4);
        editprivate.property("modify", 6).id(3, 5160723115560990956L).flags(4);
        // owner appears on EditPrivate, RecordPrivate, LocalVideo and ExposePrivate with the
        // numbers 19, 40, 12 and 36. Property numbers repeat across entities (id is 1 everywhere),
        // so they only have to be unique within one entity.
        editprivate.property("owner", 9).id(19, 8644530917288719760L);
        editprivate.property("filter", 9).id(4, 6546116277724243567L);
        editprivate.property("effectName", 9).id(21, 8427404240445569501L);
        editprivate.property("magicSound", 9).id(9, 6759708549391462807L);
        editprivate.property("desc", 9).id(5, 1840169660420744667L);
        editprivate.property("descAtModelJson", 9).id(31, 4459452695606840680L);
        editprivate.property("watermark", 5).id(6, 1962642071028886672L).flags(4);
        editprivate.property("source", 5).id(17, 6903777785072546041L).flags(4);
        editprivate.property("musicId", 6).id(11, 131287824045363833L).flags(4);
        editprivate.property("musicName", 9).id(12, 6122020432070415322L);
        editprivate.property("artistName", 9).id(13, 5801093358804494897L);
        editprivate.property("musicPath", 9).id(10, 7631553337070334604L);
        editprivate.property("beatConfigPath", 9).id(28, 1183582700655848683L);
        editprivate.property("mVideoRate", 7).id(14, 5977736326351349756L).flags(4);
        editprivate.property("mMusicRate", 7).id(15, 1713284667993888872L).flags(4);
        editprivate.property("mAudioRate", 7).id(26, 5410459313063136146L).flags(4);
        editprivate.property("mMusicStartTime", 5).id(16, 4049191074078290816L).flags(4);
        editprivate.property("mMusicSource", 5).id(18, 6405074373896813622L).flags(4);
        editprivate.property("mBackMusicPath", 9).id(22, 9207947075920228625L);
        editprivate.property("mMagicAudioPath", 9).id(23, 7015485263235748766L);
        editprivate.property("mMagicAudioPathList", 9).id(25, 8978442109146664008L);
        editprivate.property("mMagicAudioStartTime", 5).id(24, 8955585919001528788L).flags(4);
        // Type code 1 here, as on mHasGameExpression and mEnableAudioRecord in RecordPrivate and
        // on highQuality and ableDownload elsewhere, always comes with flags(4).
        editprivate.property("mHasGameExpression", 1).id(27, 6972325986831851144L).flags(4);
        editprivate.property("mLocalMusic", 5).id(29, 7571271240446160494L).flags(4);
        editprivate.property("inspirations", 9).id(30, 2425035917423465593L);
        // EditPrivate -> LocalVideo
        editprivate.property("parentId", "LocalVideo", "parent", 11).id(7, 6305853005148351903L).flags(1548).indexId(1, 9112441825064948096L);
        // The parentId above uses the four-argument property form, which names LocalVideo as its
        // target, and adds index pair (1, 9112441825064948096L). Its number 7 is below 31, so the
        // lastPropertyId pair stays on descAtModelJson.
        editprivate.entityDone();
        // RecordPrivate
        ModelBuilder.EntityBuilder recordprivate = modelBuilder.entity("RecordPrivate");
        // The lastPropertyId pair repeats mFilterId (82, 3718659159589619794L), which is declared
        // in the middle of the list rather than at the end. Numbers between 1 and 82 are skipped
        // in many places, so a new property needs a number above 82, and this pair must move to
        // it.
        recordprivate.id(4, 1960620994376265794L).lastPropertyId(82, 3718659159589619794L);
        recordprivate.flags(1);
        recordprivate.property("id", 6).id(1, 3744141911924493976L).flags(1);
        recordprivate.property("timestamp", 6).id(2, 489002583581403292L).flags(4);
        recordprivate.property("modify", 6).id(3, 4267167015044128979L).flags(4);
        recordprivate.property("owner", 9).id(40, 5431622645211740434L);
        recordprivate.property("src", 9).id(4, 6976856844879760065L);
        recordprivate.property("videoName", 9).id(5, 4156461341935154342L);
        recordprivate.property("videoType", 5).id(6, 7189893474844085593L).flags(4);
        recordprivate.property("resourceType", 5).id(7, 724880364965759520L).flags(4);
        recordprivate.property("extendInfo", 9).id(8, 8168094024430878527L);
        recordprivate.property("width", 5).id(9, 7055594075137626979L).flags(4);
        recordprivate.property("height", 5).id(10, 5468550246818585361L).flags(4);
        recordprivate.property("mTempBackMusicPath", 9).id(59, 260033702262726661L);
        recordprivate.property("mBackMusicPath", 9).id(45, 2965858964160532810L);
        recordprivate.property("mMagicAudioPath", 9).id(46, 1200959652627591150L);
        recordprivate.property("mMagicAudioStartTime", 5).id(47, 3224591355124402750L).flags(4);
        recordprivate.property("mTopicNames", 9).id(55, 8381458046988179494L);
        recordprivate.property("province", 9).id(11, 5377972673888141178L);
        recordprivate.property("city", 9).id(12, 4182305548360443489L);
        recordprivate.property("district", 9).id(13, 2587654822610296003L);
        recordprivate.property("street", 9).id(14, 3910289289804041350L);
        recordprivate.property("location", 9).id(15, 5353127145385396903L);
        recordprivate.property("mBeautyIntensity", 7).id(32, 1093180032692186276L).flags(4);
        recordprivate.property("mThinFace", 7).id(33, 5817597272641274546L).flags(4);
        recordprivate.property("mCameraFacing", 5).id(20, 7277135035960048003L).flags(4);
        recordprivate.property("mExpressionPath", 9).id(21, 128455023793621568L);
        // While 82 is the highest number on RecordPrivate, this uid must equal the one passed to
        // lastPropertyId above.
        recordprivate.property("mFilterId", 9).id(82, 3718659159589619794L);
        recordprivate.property("mFilterPath", 9).id(22, 8806433966681646920L);
        recordprivate.property("mFilterName", 9).id(43, 6394168246175440814L);
        recordprivate.property("mMusicPath", 9).id(23, 2483547244843135728L);
        recordprivate.property("mMusicBtnIconUrl", 9).id(76, 3770767578910681382L);
        recordprivate.property("mBeatConfigPath", 9).id(70, 1611535876302940986L);
        recordprivate.property("mMusicName", 9).id(24, 4158197174054470703L);
        recordprivate.property("mMusicStartTime", 5).id(25, 687705404215585745L).flags(4);
        recordprivate.property("mMusicSource", 5).id(39, 4305814336529819984L).flags(4);
        recordprivate.property("mMusicId", 6).id(30, 3385179574314368253L).flags(4);
        recordprivate.property("mLocalMusic", 5).id(71, 5232116191214707962L).flags(4);
        recordprivate.property("mCaptureDuration", 6).id(26, 6285178514695787627L).flags(4);
        recordprivate.property("mBreakPoints", 5).id(27, 1194101606245003945L).flags(4);
        recordprivate.property("mLastTime", 6).id(28, 3215522580956244563L).flags(4);
        recordprivate.property("mAudioLastTime", 6).id(72, 8180573206780445387L).flags(4);
        recordprivate.property("mCaptureMaxTimeMode", 5).id(69, 6211289264048203370L).flags(4);
        recordprivate.property("mCaptureMaxTime", 5).id(29, 4346374176754955663L).flags(4);
        recordprivate.property("mBreakPointTimes", 9).id(31, 6110740045603378647L);
        recordprivate.property("mGameDataList", 9).id(75, 7158734599748840126L);
        recordprivate.property("mSpeedMode", 5).id(34, 479504051010717832L).flags(4);
        recordprivate.property("isFacing", 5).id(35, 5398495876003956868L).flags(4);
        recordprivate.property("mSaveVideoPath", 9).id(36, 371263777075994414L);
        recordprivate.property("mSaveVideoFileName", 9).id(37, 4144889933731676284L);
        recordprivate.property("mExpressionId", 9).id(56, 271639742116247493L);
        recordprivate.property("mExpressionType", 9).id(41, 8811100013901492250L);
        recordprivate.property("mResourceType", 9).id(57, 573511202091403689L);
        recordprivate.property("mShadowPicturePaths", 9).id(42, 2642230475134932001L);
        recordprivate.property("mMagicAudioListJson", 9).id(58, 4377322054570011287L);
        // Both boolean-named fields in this entity use type code 1 with flags(4), the same flag
        // the other non-string fields here receive.
        recordprivate.property("mHasGameExpression", 1).id(64, 7603960681919294249L).flags(4);
        recordprivate.property("mVoiceVolume", 7).id(61, 345477040379857063L).flags(4);
        recordprivate.property("mMusicVolume", 7).id(62, 7520272847200891406L).flags(4);
        recordprivate.property("mAudioVolume", 7).id(63, 5644708425073878656L).flags(4);
        recordprivate.property("selectedTabInEP", 5).id(65, 42560978517947091L).flags(4);
        recordprivate.property("mEnableAudioRecord", 1).id(77, 5106654863620748534L).flags(4);
        recordprivate.property("mCoverPath", 9).id(38, 1376338949072037043L);
        recordprivate.property("waitSignal", 5).id(60, 232781530021668630L).flags(4);
        recordprivate.property("gameDetailMap", 9).id(52, 6128055548338098925L);
        recordprivate.property("gameDetail", 9).id(48, 1856765440222991403L);
        recordprivate.property("materialType", 9).id(53, 6889807954204286518L);
        recordprivate.property("materialId", 9).id(54, 7989832597311650880L);
        recordprivate.property("inspirations", 9).id(73, 2000919170714098999L);
        recordprivate.property("inspirationsMap", 9).id(74, 1317201185184342012L);
        recordprivate.property("mAudioBreakPointTimes", 9).id(78, 5847579348748664052L);
        recordprivate.property("mEnterRecordFrom", 9).id(79, 4412402605846229189L);
        // RecordPrivate -> LocalVideo
        recordprivate.property("parentId", "LocalVideo", "parent", 11).id(16, 88984037333126596L).flags(1548).indexId(6, 3690347570272240681L);
        // The parentId above is numbered 16 and carries index number 6, the largest index number
        // in the model. The lastIndexId counter at the top is 9.
        recordprivate.entityDone();
        // LocalVideo
        ModelBuilder.EntityBuilder localVideo = modelBuilder.entity("LocalVideo");
        // The `lastPropertyId` pair repeats bitRate (17), the last property declared before the to-
        // one links.
        localVideo.id(3, 4887570654992932692L).lastPropertyId(17, 6686930111987172442L);
        // As on every entity, flags(1) follows the id pair before any property is declared.
        localVideo.flags(1);
        localVideo.property("id", 6).id(1, 2239911473622879000L).flags(1);
        // LocalVideo holds three to-one links, to RecordPrivate, EditPrivate and ExposePrivate,
        // and each of those three declares its own parentId pointing back to LocalVideo. So each
        // pair of entities is joined from both sides by two separate properties, each with its own
        // index.
        localVideo.property("videoLocalDraftId", 6).id(15, 8934256827496817220L).flags(4);
        localVideo.property("version", 9).id(16, 6551401464529601457L);
        localVideo.property("resId", 6).id(2, 5364744597061417206L).flags(4);
        localVideo.property("stage", 5).id(3, 5010764564460108751L).flags(4);
        localVideo.property("status", 5).id(4, 5249330380054929263L).flags(4);
        localVideo.property("ref", 5).id(11, 7798036355961141483L).flags(4);
        localVideo.property("from", 5).id(14, 2373882871477159537L).flags(4);
        localVideo.property("timestamp", 6).id(5, 4824407953137083779L).flags(4);
        localVideo.property("modify", 6).id(6, 7896893525606517503L).flags(4);
        localVideo.property("draftDir", 9).id(13, 3738375351490951126L);
        localVideo.property("owner", 9).id(12, 8759130300824126253L);
        // Holds number 17, the pair that lastPropertyId names. The link properties that follow use
        // the lower numbers 7, 8 and 9.
        localVideo.property("bitRate", 6).id(17, 6686930111987172442L).flags(4);
        // LocalVideo -> RecordPrivate
        localVideo.property("recordId", "RecordPrivate", "record", 11).id(7, 5963762323638622484L).flags(1548).indexId(3, 7946264182732846003L);
        // LocalVideo -> EditPrivate
        localVideo.property("editId", "EditPrivate", "edit", 11).id(8, 5910102966363016221L).flags(1548).indexId(4, 7994214105566321323L);
        // LocalVideo -> ExposePrivate
        localVideo.property("exposeId", "ExposePrivate", "expose", 11).id(9, 463288934845967095L).flags(1548).indexId(5, 8062687077151234479L);
        // The three link properties above use index numbers 3, 4 and 5. With 1, 6 and 2 on the
        // parentId properties of EditPrivate, RecordPrivate and ExposePrivate, no two indexes in
        // the model share a number or a uid.
        localVideo.entityDone();
        // ExposePrivate
        ModelBuilder.EntityBuilder exposePrivate = modelBuilder.entity("ExposePrivate");
        // The `lastPropertyId` pair repeats miniAppCoverRotateAngle (55), the last plain property.
        // The to-one link below is numbered 30, which is lower, so it does not change
        // `lastPropertyId`.
        exposePrivate.id(2, 5114362666487613587L).lastPropertyId(55, 7094913790573640893L);
        exposePrivate.flags(1);
        // As on EditPrivate, id is type code 6 with flags(1), and timestamp, modify and resId
        // follow as type code 6 with flags(4).
        exposePrivate.property("id", 6).id(1, 688577973411206568L).flags(1);
        exposePrivate.property("timestamp", 6).id(2, 8090419298224719708L).flags(4);
        exposePrivate.property("modify", 6).id(3, 4622486206184351352L).flags(4);
        exposePrivate.property("owner", 9).id(36, 4840280962770694131L);
        exposePrivate.property("resId", 6).id(4, 7847478479381796226L).flags(4);
        exposePrivate.property("upCoverFileName", 9).id(5, 8419080183043105553L);
        exposePrivate.property("upCoverToken", 9).id(6, 6230385923694310312L);
        exposePrivate.property("upSrcFileName", 9).id(7, 6753104579891001601L);
        exposePrivate.property("upSrcToken", 9).id(8, 6749264255951563597L);
        exposePrivate.property("upResUrl", 9).id(9, 7721678342716339337L);
        exposePrivate.property("upSnapshotUrl", 9).id(10, 1739256055632362578L);
        exposePrivate.property("bs2UploadTime", 6).id(37, 5306099046383090633L).flags(4);
        exposePrivate.property("upVideoId", 9).id(11, 25947642819326299L);
        exposePrivate.property("upVideoType", 5).id(12, 976978535295264524L).flags(4);
        exposePrivate.property("upResourceType", 5).id(13, 661085405702483448L).flags(4);
        exposePrivate.property("upExtendInfo", 9).id(14, 1518095495787042079L);
        exposePrivate.property("upResDesc", 9).id(15, 5316995403764568771L);
        exposePrivate.property("upVideoGifIndex", 5).id(16, 1393561975376342159L).flags(4);
        exposePrivate.property("upHashWaterMark", 5).id(17, 5308626299169909336L).flags(4);
        exposePrivate.property("width", 5).id(18, 3723334919174110149L).flags(4);
        exposePrivate.property("height", 5).id(19, 7123331044138193266L).flags(4);
        exposePrivate.property("src", 9).id(20, 1744545749842023293L);
        exposePrivate.property("config", 9).id(21, 6581195964518379631L);
        exposePrivate.property("musicId", 6).id(54, 7788844443102100659L).flags(4);
        exposePrivate.property("music", 9).id(22, 334888683960371700L);
        exposePrivate.property("musicBeatConfig", 9).id(51, 6803949561401013032L);
        exposePrivate.property("videoRate", 7).id(32, 5745614949577481120L).flags(4);
        exposePrivate.property("musicRate", 7).id(33, 5098474272987379996L).flags(4);
        exposePrivate.property("musicStartTime", 5).id(34, 7817854149265826548L).flags(4);
        exposePrivate.property("musicSource", 5).id(35, 3043810310361237973L).flags(4);
        exposePrivate.property("backMusicPath", 9).id(41, 2505965707651468214L);
        exposePrivate.property("magicAudioPath", 9).id(42, 5208038426547451522L);
        exposePrivate.property("magicAudioStartTime", 5).id(43, 1270959019704732198L).flags(4);
        exposePrivate.property("mLocalMusic", 5).id(50, 5229559470265367159L).flags(4);
        exposePrivate.property("cover", 9).id(23, 7322421733694405255L);
        exposePrivate.property("dst", 9).id(24, 1663020963615978840L);
        // duration is the only property in the whole model with type code 8. Like the other
        // non-string fields, it takes flags(4).
        exposePrivate.property("duration", 8).id(52, 6151803872339500005L).flags(4);
        exposePrivate.property("filter", 9).id(25, 9156065544390016513L);
        exposePrivate.property("filterName", 9).id(39, 2270289085241146872L);
        exposePrivate.property("magicSound", 9).id(31, 6426351212573764604L);
        exposePrivate.property("upDpi", 9).id(26, 4058464775799656657L);
        exposePrivate.property("upDuration", 5).id(27, 382026720800589544L).flags(4);
        exposePrivate.property("upSize", 5).id(28, 5501284759156610313L).flags(4);
        exposePrivate.property("upVideoMd5", 9).id(29, 7468378392577219275L);
        exposePrivate.property("exportTime", 6).id(38, 3235830060689111646L).flags(4);
        exposePrivate.property("gameDetail", 9).id(40, 3324239356157325690L);
        exposePrivate.property("materialId", 9).id(46, 527325758003417158L);
        exposePrivate.property("materialType", 9).id(47, 6463880494528513976L);
        exposePrivate.property("highQuality", 1).id(48, 1630902687849928086L).flags(4);
        exposePrivate.property("inspirations", 9).id(53, 5847759649255995735L);
        exposePrivate.property("localExport", 5).id(49, 6540116535719363773L).flags(4);
        exposePrivate.property("miniAppCoverRotateAngle", 5).id(55, 7094913790573640893L).flags(4);
        // ExposePrivate -> LocalVideo
        exposePrivate.property("parentId", "LocalVideo", "parent", 11).id(30, 6282150954447280786L).flags(1548).indexId(2, 8134392317793546308L);
        // This block's parentId is numbered 30 and uses index pair (2, 8134392317793546308L), so
        // every entity linked from LocalVideo has a back link with its own index.
        exposePrivate.entityDone();

        // UserInfo
        ModelBuilder.EntityBuilder userInfo = modelBuilder.entity("UserInfo");
        // The `lastPropertyId` pair repeats iconUrl640640 (36). Numbers 9 to 11 and 30 are not used
        // by any property here.
        userInfo.id(5, 3185868186045055390L).lastPropertyId(36, 681470138763461006L);
        userInfo.flags(1);
        // UserInfo declares no relation and no to-one link, so it uses no index or relation
        // numbers, and only its property pairs need to stay unique.
        userInfo.property("id", 6).id(1, 3388734443118118950L).flags(1);
        userInfo.property("userId", 6).id(2, 5624852384725822849L).flags(4);
        userInfo.property("yyId", 6).id(3, 608594457355170614L).flags(4);
        userInfo.property("nickName", 9).id(4, 3500687596552707123L);
        userInfo.property("signature", 9).id(5, 7346987736286447654L);
        // gender, onlineDevice and onlineState take flags(2), while most numeric fields in this
        // entity take flags(4). A new numeric field should copy the flag of the field it resembles
        // most.
        userInfo.property("gender", 5).id(6, 5200772461211084742L).flags(2);
        userInfo.property("iconIndex", 5).id(7, 1498009162937876683L).flags(4);
        userInfo.property("iconUrl", 9).id(8, 7907982664465023284L);
        userInfo.property("iconUrl100100", 9).id(34, 7312093551136837132L);
        userInfo.property("iconUrl144144", 9).id(35, 1738202183905518099L);
        userInfo.property("iconUrl640640", 9).id(36, 681470138763461006L);
        userInfo.property("credits", 5).id(12, 2606788199628660392L).flags(4);
        userInfo.property("flowerNum", 5).id(13, 4160751631362768150L).flags(4);
        userInfo.property("birthday", 5).id(14, 6681528054866333752L).flags(4);
        userInfo.property("area", 5).id(15, 4644550788531437971L).flags(4);
        userInfo.property("province", 5).id(16, 2214037365145242908L).flags(4);
        userInfo.property("city", 5).id(17, 2173747233110343059L).flags(4);
        userInfo.property("description", 9).id(18, 1109892096952703850L);
        userInfo.property("updateTime", 6).id(19, 900972535789131054L).flags(4);
        userInfo.property("onlineDevice", 5).id(20, 6582051951330335361L).flags(2);
        userInfo.property("onlineState", 5).id(21, 3722060290012809707L).flags(2);
        userInfo.property("reserve1", 9).id(22, 5848434747535406002L);
        userInfo.property("reserve2", 9).id(23, 8139882330814370496L);
        userInfo.property("reserve3", 9).id(24, 8093458110932271981L);
        userInfo.property("reserve4", 9).id(25, 3508696282564349912L);
        userInfo.property("ableDownload", 1).id(26, 7105420284843953206L).flags(4);
        userInfo.property("officialIconUrl", 9).id(27, 437441397208938409L);
        userInfo.property("officialDescription", 9).id(28, 2989056847866095999L);
        userInfo.property("location", 9).id(29, 8666556950475246821L);
        userInfo.property("waterMarkUrl", 9).id(31, 429089665585796895L);
        userInfo.property("waterMarkThumbUrl", 9).id(32, 6443479349028397045L);
        userInfo.property("waterMarkThumbUrlRight", 9).id(33, 3422944790584879144L);
        userInfo.entityDone();

        // build runs once, after every entityDone. Its byte array is what createStore passes to
        // the BoxStoreBuilder constructor, so any block left unfinished before this call is
        // missing from the stored model.
        return modelBuilder.build();
    }

}

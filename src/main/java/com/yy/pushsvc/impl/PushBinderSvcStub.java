/*
 * Serves the cross-process push interface by turning each client call into one of three things on
 * the owning service: a direct database access, an event posted to its main thread, or a raw
 * network request. Binding and unbinding share the service's token, channel and timer state.
 * appBind resolves the non-system token, the token type mask, the push channel and the third-party
 * token into a request, posts it, persists the account, and replaces any pending bind or unbind
 * retry task with a new bind task. appUnbind reuses the channel and token that appBind left on the
 * service and swaps in an unbind task.
 */
package com.yy.pushsvc.impl;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.IPushSvc;
import com.yy.pushsvc.PushConfig;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushMsgStateInfo;
import com.yy.pushsvc.msg.PushNewMsgStat;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.timertask.PushAppBindTimerTask;
import com.yy.pushsvc.timertask.PushAppUnbindTimerTask;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PushBinderSvcStub  extends IPushSvc.Stub 
{
	/**
	 * Owning service; every call reads or writes its fields (tokens, channel, db helper, timer
	 * worker), so this stub keeps no state of its own.
	 */
	private PushService m_service;
	private static final String TAG = "PushBinderSvcStub";
	public PushBinderSvcStub(PushService _svc)
	{
		m_service = _svc;
	}

	@Override
	public int getVersion() throws RemoteException 
	{
		return m_service.serviceGetVersion();
	}

	@Override
	public void appRegister(int mAppKey, byte[] mTicket) throws RemoteException 
	{
		PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appRegister appkey="+mAppKey);
		InternalRegCaredAppKey regkey = new InternalRegCaredAppKey();
		regkey.mAppKey = mAppKey;
		regkey.mTicket = mTicket;
		
		// Registration is not done on the binder thread; it is queued as event 200 for the
		// service's main thread, so this call returns before registration happens.
		m_service.sendEventToServiceOnMainThread( 200, regkey );
	}

	@Override
	public void appDeregister(int msgKey) throws RemoteException 
	{
		PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appDeregister appkey="+msgKey);
		// Boxed so the key can travel as the event's object payload.
		Integer reg_key = new Integer(msgKey);
		m_service.sendEventToServiceOnMainThread( 201, reg_key );
	}

	@Override
	public void msgReceived(long mUri) throws RemoteException 
	{
		// Received and opened are stored as different state codes (2 here, 4 in msgOpened) against
		// the same message id.
		m_service.mDbHelper.addMsgState(mUri, 2L);
	}

	@Override
	public void msgOpened(long mUri) throws RemoteException 
	{
		PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.msgOpened msgID="+mUri);
		m_service.mDbHelper.addMsgState(mUri, 4L);
	}

	@Override
	public void appBind(int appID, String mAccount, byte[] mTicket, boolean mMulti, String mAppVer, byte[] mThirdTokenForNonSys)
			throws RemoteException 
	{
		RegPushAppV2Req req = new RegPushAppV2Req();
		
		req.mAppID = appID;
		req.mDeviceID = PushConfig.getPushConfig().getDeviceID();
		
		req.mAccount = mAccount;
		req.mTicket = mTicket;
		req.mMulti = mMulti;
		req.mAppVer = mAppVer;

		req.mSdkVer = CommonHelper.getVersion()+"";

		//保存用到的ticket和appVer
		m_service.setTicket(mTicket);
		m_service.setAppVer(mAppVer);
		// Token choice order: an explicit argument wins and is cached only if nothing is cached
		// yet; otherwise the cached token, then the value stored under the db key, then null.
		if(mThirdTokenForNonSys == null)
		{
			if(m_service.mTokenNonSys != null)
			{
				req.mThirdTokenForNonSys = m_service.mTokenNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, mTokenNonSys != null.");
			}
			else if(m_service.mDbHelper != null && m_service.mDbHelper.hasStrKey("DBKeyThirdPartyUmengToken"))
			{
				req.mThirdTokenForNonSys = m_service.mDbHelper.getStrVal("DBKeyThirdPartyUmengToken").getBytes();
				// Caching the db value on the service lets later binds skip the lookup and lets
				// getTokenTypeMask see it.
				m_service.mTokenNonSys = req.mThirdTokenForNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, mTokenNonSys == null, get the umeng token from db");
			}
			else
			{
				req.mThirdTokenForNonSys = m_service.mTokenNonSys;
			}
		}
		else
		{
			req.mThirdTokenForNonSys = mThirdTokenForNonSys;
			if(m_service.mTokenNonSys == null) // 将第一次收到的umeng token记录下来
			{
				m_service.mTokenNonSys = mThirdTokenForNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys != null, mTokenNonSys = "+new String(m_service.mTokenNonSys));
			}
		}
		
		if(req.mThirdTokenForNonSys != null)
		{
			// A token whose text is the literal "null" is sent as an empty array instead; the
			// cached copy on the service keeps the original bytes.
			if(new String(req.mThirdTokenForNonSys).equals("null"))
				req.mThirdTokenForNonSys = "".getBytes();
		}
		
		// Computed only after the token is resolved, because the mask adds bit 4 only when the
		// service holds a non-system token; the value is stored on the service as well as in the
		// request.
		m_service.mTokenTypeMask = getTokenTypeMask();
		req.m_uTokenTypeMask = m_service.mTokenTypeMask;
			
		// 根据db中的ForceChannel和手机厂商选择push通道
		if (m_service.mDbHelper.getStrVal("ForceChannel") == null) {
			// Without a forced level, the three matched manufacturers get 1, 2 or 11 and every
			// other device gets 3; the third match also requires the service's push type to equal
			// the manufacturer string.
			if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
				m_service.mPushChannel = 1;
			} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI")) {
				m_service.mPushChannel = 2;
			} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("OPPO") && m_service.mPushType.equals("OPPO")) {
				m_service.mPushChannel = 11;
			} else {
				m_service.mPushChannel = 3;
			}
		} else {
			// level-1 uses the same manufacturer mapping but falls back to 0 instead of 3, while
			// level-0, level-2 and level-100 fix the channel at 0, 3 and 100. Any other stored
			// value leaves mPushChannel as the previous bind set it.
			if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-0")) {
				m_service.mPushChannel = 0;
			} else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-1")) {
				if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
					m_service.mPushChannel = 1;
				} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI")) {
					m_service.mPushChannel = 2;
				} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("OPPO") && m_service.mPushType.equals("OPPO")) {
					m_service.mPushChannel = 11;
				} else {
					m_service.mPushChannel = 0;
				}
			} else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-2")) {
				m_service.mPushChannel = 3;
			} else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-100")) {
				m_service.mPushChannel = 100;
			}
		}
		req.mPushChannel = m_service.mPushChannel;
		PushLog.inst().log("PushBinderSvcStub appBind, acc="+mAccount
				+", allowed to use third party push="+CommonHelper.getThirdPartyPush()
				+", true push channel = "+req.mPushChannel
				+", mThirdPartyPushToken = "+new String(m_service.mThirdPartyPushToken==null?"null".getBytes():m_service.mThirdPartyPushToken)
				+", thirdTokenForNonSys = "+new String(req.mThirdTokenForNonSys==null?"null".getBytes():req.mThirdTokenForNonSys));

		if(m_service.mThirdPartyPushToken == null) 
		{
			// 内存中没有第三方token时，从db中取回保存的token
			if(m_service.mDbHelper != null && m_service.mDbHelper.hasStrKey("DBKeyThirdPartyPushToken"))
			{
				m_service.mThirdPartyPushToken = m_service.mDbHelper.getStrVal("DBKeyThirdPartyPushToken").getBytes();
				PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null, get the thirdparty token from db, mThirdPartyPushToken = "
						+new String(m_service.mThirdPartyPushToken==null?"null".getBytes():m_service.mThirdPartyPushToken));
			}
			else
			{
				PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null, db has not save mThirdPartyPushToken");
			}
		}
		
		if(m_service.mThirdPartyPushToken == null)
			PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken = null");
		else
			PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken " + new String(m_service.mThirdPartyPushToken));
		
		// Same literal "null" rule as for the non-system token: only the request gets the empty
		// array.
		req.mToken = m_service.mThirdPartyPushToken; 
		if(m_service.mThirdPartyPushToken != null)
		{
			if(new String(m_service.mThirdPartyPushToken).equals("null"))
				req.mToken = "".getBytes();
		}

		// The posted request is the same object then saved to the db, so both carry the resolved
		// channel, mask and tokens.
		m_service.sendEventToServiceOnMainThread( req.getType(), req );
		m_service.mDbHelper.savePushAccountInfoToDB(req);
		// Clearing both kinds of retry task means that, whichever of bind or unbind came last,
		// only its new task stays pending.
		m_service.mTimerWorker.removeThisKindOfTask( PushAppBindTimerTask.class.getName() );
		m_service.mTimerWorker.removeThisKindOfTask( PushAppUnbindTimerTask.class.getName() );
		PushAppBindTimerTask appTask = new PushAppBindTimerTask(PushAppBindTimerTask.INTERVAL, false);
		appTask.setAppID(appID);
		appTask.setAccount(mAccount);
		m_service.mTimerWorker.addTask( appTask );
	}

	@Override
	public void appUnbind(int appID, String mAccount, byte[] mTicket, boolean mMulti) throws RemoteException 
	{
		UnRegPushAppV2Req req = new UnRegPushAppV2Req();
		req.mAppID = appID;
		req.mDeviceID = PushConfig.getPushConfig().getDeviceID();
		req.mAccount = mAccount;
		req.mTicket = mTicket;
		req.mMulti = mMulti;
		if(CommonHelper.getThirdPartyPush()==true)
			req.mPushChannel = CommonHelper.thirdPartyPushType2Channel(CommonHelper.getPushType());
		else
			req.mPushChannel = 0;
		
		// The request's channel is whatever appBind last stored on the service, and the token is
		// the cached third-party token without the "null" substitution appBind applies.
		req.mPushChannel = m_service.mPushChannel;
		PushLog.inst().log("PushBinderSvcStub appUnbind, acc="+mAccount
				+", allowed to use third party push="+CommonHelper.getThirdPartyPush()
				+", true push channel="+req.mPushChannel
				+", third party token="+m_service.mThirdPartyPushToken);
		
		req.mToken = m_service.mThirdPartyPushToken;

		m_service.sendEventToServiceOnMainThread( req.getType(), req );
		// Removes the account info that appBind saved.
		m_service.mDbHelper.removePushAccountInfoFromDB();
		m_service.mTimerWorker.removeThisKindOfTask( PushAppUnbindTimerTask.class.getName() );
		m_service.mTimerWorker.removeThisKindOfTask( PushAppBindTimerTask.class.getName() );
		// The unbind retry uses a fixed 60 000 ms interval (1*60*1000), unlike the bind task,
		// which uses PushAppBindTimerTask.INTERVAL.
		PushAppUnbindTimerTask appTask = new PushAppUnbindTimerTask(1*60*1000L, false);
		appTask.setAppID(appID);
		appTask.setAccount(mAccount);
		m_service.mTimerWorker.addTask( appTask );
	}

	@Override
	public String getToken() throws RemoteException
	{
		return m_service.tokenID;
	}

	@Override
	public void test() throws RemoteException 
	{
		Log.e("test", "test!!! PushBinderSvcStub test");
	}

	@Override
	public void setTag(List<String> tags, byte[] ticket, boolean append)
			throws RemoteException 
	{
		PushLog.inst().log("PushBinderSvcStub setTag");
		// Rejects a null list, an empty one or more than ten tags before anything else; for
		// example, eleven tags are logged and dropped with no request sent.
		if(tags == null || tags.size() == 0 || tags.size() > 10){
			
			PushLog.inst().log("PushBinderSvcStub setTag invalid tags: " + 
					(tags == null ? "tags == null" : (tags.size() == 0 ? "no tag in tags" : ("tags.size is " + tags.size() + ", it should not be more than 10") )));
			return;
		}
		
		// A key of zero or less means no request is ever sent.
		int nAppId = AppPackageUtil.getAppKey(m_service.mPushService);
		if( nAppId > 0 )
		{
			for(String tag:tags){
				// Null entries skip the checks but are still copied into the request; any tag over
				// 50 characters, or whose default-charset bytes contain a space (0x20), aborts the
				// whole call without sending.
				if(tag != null){
					if(tag.length() > 50){
						PushLog.inst().log("PushBinderSvcStub setTag tag.length="+tag.length());
						return;
					}
					byte[] utf8 = tag.getBytes();
					if(utf8 != null)
						for(byte b:utf8)
						{
							if(b == (byte)0x20) // 撇除带空格的 tag
							{
								PushLog.inst().log("PushBinderSvcStub setTag space in tag");
								return;
							}
						}
				}
			}
			PushSetTagReq req = new PushSetTagReq();
			req.mAppID = nAppId;
			// Copied into a new list, so later changes to the caller's list don't reach the queued
			// request.
			req.mTags = new ArrayList<String>(tags);
			req.mAppend = append;
			req.mTicket = ticket;
			m_service.sendEventToServiceOnMainThread( req.getType(), req );
		}
		else
			PushLog.inst().log("PushBinderSvcStub setTag invalid appID"+ nAppId );
		
	}

	@Override
	public void delTag(List<String> tags, byte[] ticket)
			throws RemoteException 
	{
		
		PushLog.inst().log("PushBinderSvcStub delTag");
		// Same validation as setTag: one to ten tags, each at most 50 characters and free of
		// spaces; delTag has no append flag.
		if(tags == null || tags.size() == 0 || tags.size() > 10){

			PushLog.inst().log("PushBinderSvcStub delTag invalid tags: " + 
					(tags == null ? "tags == null" : (tags.size() == 0 ? "no tag in tags" : ("tags.size is " + tags.size() + ", it should not be more than 10") )));
			return;
		}
		
		int nAppId = AppPackageUtil.getAppKey(m_service.mPushService);
		if( nAppId > 0 )
		{
			for(String tag:tags){
				if(tag != null){
					if(tag.length() > 50){
						PushLog.inst().log("PushBinderSvcStub delTag tag.length="+tag.length());
						return;
					}
					byte[] utf8 = tag.getBytes();
					if(utf8 != null)
						for(byte b:utf8)
						{
							if(b == (byte)0x20) // 撇除带空格的 tag
							{
								PushLog.inst().log("PushBinderSvcStub delTag space in tag");
								return;
							}
						}
				}
			}
			PushDelTagReq req = new PushDelTagReq();
			req.mAppID = nAppId;
			req.mTags = new ArrayList<String>(tags);
			req.mTicket = ticket;
			m_service.sendEventToServiceOnMainThread( req.getType(), req );
		}
		else
			PushLog.inst().log("PushBinderSvcStub delTag invalid appID"+ nAppId );
	
	}

	@Override
	public boolean checkValidMsgId(long msgId) throws RemoteException 
	{
		// Starts as valid, so with no db helper every id passes; only an explicit false from the
		// helper marks an id invalid.
		boolean bValid = true;
		if( m_service.mDbHelper != null )
		{
			if( m_service.mDbHelper.checkMsgValidity(msgId) == false )
			{
				PushLog.inst().log("PushBinderSvcStub.checkValidMsgId "+msgId+" is not valid");
				bValid = false;
			}
			else
			{
				PushLog.inst().log("PushBinderSvcStub.checkValidMsgId "+msgId+" is valid");
			}
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.checkValidMsgId mDBHelper == null, msgid = "+msgId);
		}
		return bValid;
	}

	@Override
	public void recordMsg(byte[] msgBody, long msgID, boolean inservice) throws RemoteException 
	{
		// Without a db helper the message is only logged, not recorded.
		if( m_service.mDbHelper != null )
		{
			PushMessage msg = new PushMessage();
			msg.msgID = msgID;
			msg.msgBody = msgBody;
			m_service.mDbHelper.recordMsg(msg, inservice);
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.recordMsg mDBHelper == null, msgid = "+msgID);
		}
	}

	@Override
	public void savePushAccountToPersistence(String account)
			throws RemoteException 
	{
		if( m_service.mDbHelper != null )
		{
			m_service.mDbHelper.savePushAccountToPersistence(account);
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.savePushAccountToPersistence mDBHelper == null");
		}
	}

	@Override
	public String getAccountFromPersistence() throws RemoteException 
	{
		// Returns an empty string, not null, when there is no db helper.
		String acc = "";
		if( m_service.mDbHelper != null )
		{
			acc = m_service.mDbHelper.getAccountFromPersistence();
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.getAccountFromPersistence mDBHelper == null");
		}
		return acc;
	}

	@Override
	public boolean removeAccountFromDB(String account) throws RemoteException 
	{
		// False both when the helper reports failure and when there is no helper.
		boolean bSucc = false;
		if( m_service.mDbHelper != null )
		{
			bSucc = m_service.mDbHelper.removeAccountFromDB(account);
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.removeAccountFromDB mDBHelper == null");
		}
		return bSucc;
	}

	@Override
	public String getYYToken() throws RemoteException {
		// Empty string when either the helper or the stored device info is missing.
		String ret = "";
		if( m_service.mDbHelper != null )
		{
			PushDBHelper.PushDeviceInfo pdi  = m_service.mDbHelper.getPushDeviceInfo();
			if(pdi != null)
				ret = pdi.mToken;
			else
				PushLog.inst().log("PushBinderSvcStub.getYYToken, get token failed");
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.getYYToken mDBHelper == null");
		}
		
		return ret;
	}

	@Override
	public String getAccount() throws RemoteException {
		// Empty string when either the helper or the stored account info is missing.
		String ret = "";
		if( m_service.mDbHelper != null )
		{
			PushDBHelper.PushAccountInfo pai  = m_service.mDbHelper.getPushAccountInfoFromDB();
			if(pai != null)
				ret = pai.mAccount;
			else
				PushLog.inst().log("PushBinderSvcStub.getAccount, get Account failed");
			
		}
		else
		{
			PushLog.inst().log("PushBinderSvcStub.getAccount mDBHelper == null");
		}
		
		return ret;
	}

	@Override
	public void reportPushDeviceInfoToPsr(int serialNo, byte[] data) {
		PushLog.inst().log("PushBinderSvcStub.reportPushDeviceInfoToPsr");
		// The data is sent as given, with the caller's serial number; with no service or
		// transceiver the report is dropped after the log line.
		if(m_service != null && m_service.getNetworkTransceiver() != null) {
			m_service.getNetworkTransceiver().sendRequest(serialNo,data);
		}
	}
	
	@Override
	public void reportPushMsgStatInfosToPsr(String channel, long uMsgid, long uPushid, long uStat, String strExt) {
		// Each early return drops the report; it is sent only when the service, the transceiver
		// and the token id are all present.
		if(m_service == null){
			PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, m_service is null");
			return;
		}else if(m_service.getNetworkTransceiver() == null){
			PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, networkTransceiver is null");
			return;
		}else{
			PushMsgStateInfo pmsi = new PushMsgStateInfo();
			PushNewMsgStat reqs = new PushNewMsgStat();
			// A one-element vector, so each call reports a single message state.
			Vector<PushMsgStateInfo> ve = new Vector<PushMsgStateInfo>();
			if(m_service.getTokenID() == null){
				PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, yytoken is null");
				return;
			}else{
				// An unknown channel name maps to -1.
				pmsi.uChannel = getShortValueFromStr(channel);
				// The app key comes from the application context here, while setTag and delTag
				// take it from mPushService.
				pmsi.uAppId = AppPackageUtil.getAppKey(m_service.getApplicationContext());
				pmsi.uMsgid = uMsgid;
				pmsi.uPushid = uPushid;
				pmsi.uStat = uStat;
				pmsi.strExt = strExt;
				
				ve.add(pmsi);
				reqs.token = m_service.getTokenID();
				reqs.mVecMsgStat = ve;
				
				PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, report to push server, channel:" + channel
						+ ", msgid:" + uMsgid);
				// Goes straight to the transceiver as type plus marshalled bytes, bypassing the
				// main-thread event queue that the bind and tag calls use.
				m_service.getNetworkTransceiver().sendRequest(reqs.getType(),reqs.marshall());
			}
		}	
	}
	
	private Short getShortValueFromStr(String channel){
		// Exact, case-sensitive match on the channel string.
		if(channel.equals("Xiaomi")){
			return 1;
		}else if(channel.equals("HUAWEI")){
			return 2;
		}else if(channel.equals("Umeng")){
			return 4;
		}else if(channel.equals("yypush")){
			return 0;
		}else{
			return -1;
		}
	}
	
	/**
	 * Combines a per-manufacturer bit (1, 2 or 32) with bit 4 when the service holds a non-system
	 * token. For example, the second matched manufacturer with a cached token gives 2|4 = 6, and
	 * an unmatched device without one gives 0; a null manufacturer also gives 0.
	 */
	private int getTokenTypeMask()
	{
		int tokenTypeMask = 0;
		if(Build.MANUFACTURER !=null)
		{
			if (Build.MANUFACTURER.equals("Xiaomi")) 
			{
				tokenTypeMask = 1;
				if(m_service.mTokenNonSys == null)
					tokenTypeMask = 1;
				else
					tokenTypeMask = 1 | 4;
			} 
			else if (Build.MANUFACTURER.equals("HUAWEI")) 
			{
				tokenTypeMask = 2;
				if(m_service.mTokenNonSys == null)
					tokenTypeMask = 2;
				else
					tokenTypeMask = 2 | 4;
			} 
			else if (Build.MANUFACTURER.equals("OPPO") && m_service.mPushType.equals("OPPO")) {
				tokenTypeMask = 32;
				if (m_service.mTokenNonSys == null)
					tokenTypeMask = 32;
				else
					tokenTypeMask = 32 | 4;
			}
			else
			{
				if(m_service.mTokenNonSys != null)
					tokenTypeMask = 4;
			}
		}
		return tokenTypeMask;
	}
}

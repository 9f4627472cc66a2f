/*
 * Resolves an upload host for one of four request steps, writes the host and chosen address into a
 * shared UploadBS2Info, then calls the listener. Callers set the index map and call configure or
 * setHostInfo before run. The count stored for the step's method name picks which resolved address
 * to use, and a failed lookup keeps the host name itself.
 */
package com.duowan.minivideo.upload.log;

import com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImpl;
import com.hjc.smartdns.b_2;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Map;

/**
 * 解析上传host对应的ip并写入上传信息
 */
public class SmartDnsTask implements Runnable {

    private String host;
    private int requestType;
    /**
     * Read in run without a null check, so it must be set first; its keys are the method names
     * chosen from requestType.
     */
    private Map<String, Integer> ipIndexMap;
    private UploadBS2Info uploadInfo;
    private DnsResultListener resultListener;
    private long startIndex;
    private long partNum;

    public SmartDnsTask(DnsResultListener listener){
        this.resultListener = listener;
    }

    public void setIpIndexMap(Map<String, Integer> ipIndexMap) {
        this.ipIndexMap = ipIndexMap;
    }

    /**
     * The chunk start index and part number are not used here, only handed back to the listener.
     */
    public void configure(String paramHost, int paramRequestType, long startIndex, UploadBS2Info paramUploadInfo, long partNum){
        this.startIndex = startIndex;
        this.partNum = partNum;
        setHostInfo(paramHost, paramRequestType, paramUploadInfo);
    }

    public void setHostInfo(String paramHost, int paramRequestType, UploadBS2Info paramUploadInfo){
        host = paramHost;
        requestType = paramRequestType;
        uploadInfo = paramUploadInfo;
        // The shared info's host is overwritten only when both the info and the host are
        // non-blank; the task's own fields are set regardless.
        if (!BlankUtil.isBlank(paramUploadInfo) && !BlankUtil.isBlank(paramHost)) {
            uploadInfo.host = paramHost;
        }
    }

    @Override
    public void run() {
        String ip = host;
        String method = "";
        // Types 0 to 3 map to method names; any other type leaves the name empty and writes no
        // address below.
        switch (requestType) {
            case 0:
                method = "getBSFileState";
                break;
            case 1:
                method = "getUploadid";
                break;
            case 2:
                method = "getBS2UploadPartNumber";
                break;
            case 3:
                method = "startChunkUpload";
                break;
            default:
                break;
        }
        // 按重试次数选择解析结果中的ip
        int index;
        // A count of n selects entry n-1, so 3 gives index 2, the third address; no entry gives 0,
        // and a stored 0 gives -1, which the bounds check turns into keeping the host.
        if (null == ipIndexMap.get(method)) {
            index = 0;
        } else {
            index = ipIndexMap.get(method) - 1;
        }
        try {
            // Any exception, or a false r.a, leaves ip equal to host.
            b_2.a r = b_2.a(host, 10000L, (LogUploadCoreImpl.networkChanged) ? 1 : 0);
            if (r.a) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("SmartDNSTask", "anwei-SmartDNSTask successful IPList=" + r.b);
                }
                // An index outside r.b also keeps the host.
                if (r.b != null && index >= 0 && index < r.b.size()) {
                    ip = r.b.get(index);
                }
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("SmartDNSTask", "anwei-SmartDNSTask successful host=" + host + ",ip=" + ip + ",type=" + requestType);
                }
            } else {
                MLog.error("SmartDNSTask", "anwei-SmartDNSTask error=" + r.c);
            }
        } catch (Exception e) {
            MLog.error("SmartDNSTask", "anwei-SmartDNSTask GetDNSTask error=" + e);
        }

        switch (requestType) {
            case 0:
                uploadInfo.getStateHost = host;
                uploadInfo.getStateIp = ip;
                break;
            case 1:
                uploadInfo.getUploadidHost = host;
                uploadInfo.getUploadidIp = ip;
                break;
            case 2:
                uploadInfo.uploadChunkHost = host;
                // For the chunk steps a non-blank zone replaces the resolved address, so
                // uploadChunkIp then holds the zone.
                uploadInfo.uploadChunkIp = (BlankUtil.isBlank(uploadInfo.zone)) ? ip : uploadInfo.zone;
                break;
            case 3:
                uploadInfo.uploadChunkHost = host;
                if (!BlankUtil.isBlank(uploadInfo.zone)) {
                    uploadInfo.uploadChunkIp = uploadInfo.zone;
                } else {
                    uploadInfo.uploadChunkIp = ip;
                }
                break;
            default:
                break;
        }

        // Called after every run, whether resolution worked or not, with startIndex and partNum
        // passed back unchanged.
        resultListener.onDnsResolved(uploadInfo, requestType, startIndex, partNum);
    }

    public interface DnsResultListener{
        void onDnsResolved(UploadBS2Info uploadInfo, int requestType, long startIndex, long partNum);
    }
}

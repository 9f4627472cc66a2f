/*
 * Decodes report-service packets by message type and turns them into listener events, log lines or
 * outgoing HTTP requests. Types 1, 3, 4 and 6 become events broadcast through ReportImpl. Type 2
 * is only written to the log. Type 5 carries a URL, query data and an optional body, and starts a
 * background GET or POST. The HTTP helpers run on the shared TaskExecutor, so onHttpData returns
 * before the request is sent, and any failure is only printed.
 */
package com.bratevik.report;

import com.bratevik.base.TaskExecutor;
import com.bratevik.outlet.ReportEvent;
import com.bratevik.utils.YLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class ReportEventHandler {
    private ReportImpl listener;

    public ReportEventHandler(ReportImpl reportimpl) {
        listener = reportimpl;
    }

    public void dispatch(int msgType, byte[] packet) {
        switch (msgType) {
            case 5:
                onHttpData(packet);
                break;
            case 3:
                onStatus(3, msgType, packet);
                break;
            case 6:
                onLinkNotReady(packet);
                break;
            case 1:
                onCrashSig(packet);
                break;
            case 2:
                onWriteLog(packet);
                break;
            case 4:
                onTimeout(packet);
                break;
            default:
                break;
        }
    }


    public void onCrashSig(byte[] packet) {
        ReportEvent.ETCrashSig etcrashsig = new ReportEvent.ETCrashSig();
        etcrashsig.unmarshal(packet);
        listener.broadcast(etcrashsig);
    }

    public void onWriteLog(byte[] packet) {
        ReportEvent.ETWriteLog etwritelog = new ReportEvent.ETWriteLog();
        etwritelog.unmarshall(packet);
        // Log packets never reach listeners; only the decoded msg is written, under the YYSDK tag.
        YLog.info("YYSDK", etwritelog.msg);
    }

    public void onStatus(int service, int msgType, byte[] packet) {
        ReportEvent.ETStatus etstatus = new ReportEvent.ETStatus();
        etstatus.unmarshal(packet);
        listener.broadcast(etstatus);
    }

    public void onTimeout(byte[] packet) {
        ReportEvent.ETReportTimeout etreporttimeout = new ReportEvent.ETReportTimeout();
        etreporttimeout.unmarshall(packet);
        listener.broadcast(etreporttimeout);
    }

    public void onLinkNotReady(byte[] packet) {
        ReportEvent.ETReportLinkNotReady etreportlinknotready =
                new ReportEvent.ETReportLinkNotReady();
        etreportlinknotready.unmarshall(packet);
        listener.broadcast(etreportlinknotready);
    }

    public static void httpGet(final String urlString) {
        // Runs on TaskExecutor, so the caller is not blocked and receives no result or error.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url
                            .openConnection();
                    // Connecting and reading are each limited to 5 * 1000 = 5000 ms.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    // Opening the input stream is what sends the GET; the body is neither read nor
                    // kept.
                    connection.getInputStream();
                } catch (Exception e) {
                    // A malformed URL, a timeout or an HTTP error status from getInputStream all
                    // end up here and are only printed.
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure; connection is still null if the URL or
                    // openConnection failed.
                    if (connection != null)
                        connection.disconnect();
                }
            }
        });
    }
    
    public static void httpPost(final String urlString, final String content) {
        TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
                HttpURLConnection urlConnection = null;  
                try {  
                    URL url = new URL(new String(urlString));  
                    urlConnection = (HttpURLConnection) url.openConnection();  
                    urlConnection.setRequestMethod("POST");//post  
                    // Only the connect phase is bounded here, at 5000 ms.
                    urlConnection.setConnectTimeout(5 * 1000);
                    urlConnection.setDoOutput(true);  
                    // getBytes uses the platform default charset to encode the body.
                    urlConnection.getOutputStream().write(content.getBytes());
                    urlConnection.getOutputStream().flush();  
                  
                    // Reading the response code completes the exchange; any status other than 200
                    // is logged, not thrown.
                    int resCode = urlConnection.getResponseCode();  
                    if (resCode == HttpURLConnection.HTTP_OK)  
                        YLog.info("YYSDK", "post http data success"); 
                    else  
                    	YLog.info("YYSDK", "fail to post http data, rescode=" + resCode);  
                } catch (Exception e) {  
                    e.printStackTrace();  
                } finally {  
                    if (urlConnection != null)
                        urlConnection.disconnect();  
                }
			}
        });
    }

    public void onHttpData(byte[] packet) {
        ReportEvent.ETReportHttpData event = new ReportEvent.ETReportHttpData();
        event.unmarshall(packet);
        String path =(new String(event.url) + "?" + new String(event.data)).replaceAll("\00", "0");
        // The query data stays in the URL for both methods; isPost only decides whether content is
        // also sent as a body.
        if (!event.isPost)
        	httpGet(path);
        else {
        	// The body gets the same NUL-to-0 replacement as the URL.
        	String strData = new String(event.content).replaceAll("\00", "0");
            httpPost(path, strData);
        }
    }

}

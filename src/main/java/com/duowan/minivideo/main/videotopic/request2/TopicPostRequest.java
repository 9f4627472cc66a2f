/*
 * Builds a multipart POST for a topic endpoint whose JSON reply is wrapped as data with code,
 * message and result, and reports the outcome to a TopicResponseCallback. The constructor wires a
 * success listener that checks code and deserializes result with Gson, plus an error listener for
 * transport failures. It then adds the serialized payload and, when an auth service is available,
 * its token. Nothing is sent until send is called.
 */
package com.duowan.minivideo.main.videotopic.request2;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.utils.CommonParamUtil;
import com.google.gson.Gson;
import com.yy.mobile.http.MultipartPostRequest;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class TopicPostRequest extends MultipartPostRequest {

  /**
   * 构造器
   *
   * @param url                       请求URL
   * @param data                      请求数据体
   * @param callback                  请求成功，失败回调监听器
   */
  public <T> TopicPostRequest(String url, Object data, TopicResponseCallback<T> callback) {
    super(url, CommonParamUtil.buildParams(), new ResponseListener() {
      @Override
      public void onResponse(Object response) {
        parseResponse((String) response);
      }

      @SuppressWarnings("unchecked")
      public void parseResponse(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          JSONObject data = jsonObject.optJSONObject("data");
          // A missing "data" object makes this line throw NullPointerException, which the catch
          // handles. A missing code reads as 0 and takes the error branch with code 0.
          int code = data.optInt("code");
          if (code != 1) {
            MLog.error("NyyPostRequestV2", "onResponse failed, code is not 1, url: %s, json: %s", url, response);
            callback.onError(code, new RequestError(data.optString("message")));
          } else {
            JSONObject ret = data.optJSONObject("result");
            Gson gson = new Gson();
            Object rst;
            // A Class such as Foo.class uses the Class overload, and a Type such as a
            // parameterized List<Foo> keeps its generic arguments. Any other object fails the cast
            // and lands in the catch.
            if (callback.type instanceof Class) {
              rst = gson.fromJson(ret.toString(), (Class<T>) callback.type);
            } else {
              rst = gson.fromJson(ret.toString(), (Type) callback.type);
            }
            MLog.info("NyyPostRequestV2", "onResponse success, url: %s, response: %s", url, response);
            callback.onSuccess((T) rst);
          }
        } catch (Exception e) {
          // This is also reached when result is absent with code 1 or when onSuccess itself
          // throws, so the callback can get onError after onSuccess.
          MLog.error("NyyPostRequestV2", "PostRequest response success, parse json failed, json: %s", response);
          callback.onError(-1073741824, new RequestError(response));
        }
      }
    }, new ResponseErrorListener() {
      @Override
      public void onErrorResponse(RequestError error) {
        String data = describeResponse(error);
        String dm = error == null ? "null" : error.getMessage();
        MLog.error("NyyPostRequestV2", "onErrorResponse, url: %s, ResponseData: %s, detailMessage: %s", url, data, dm);
        callback.onError(-1073741823, error);
      }
    });

    mRequestParam.put("data", JsonParser.toJson(data));
    IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
    if (authService != null) {
      mRequestParam.put("sign", authService.getToken());
    }
  }

  private static String describeResponse(RequestError error) {
    if (error != null && error.responseData != null) {
      return error.responseData.toString();
    }

    return "null";
  }

  public void send() {
    RequestManager.instance().submitMultipartPostRequest(getUrl(), mRequestParam, mSuccessListener, mErrorListener);
  }
}

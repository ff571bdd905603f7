/*
 * Acts as the OkHttp Callback that turns each finished request into a single sendSuccessMessage or
 * sendFailMessage on the stored OKHttpCallBack. A successful body is parsed in one of two modes
 * chosen by returnStringResult: Gson into clazz, or a StringDateResult built from the JSON fields
 * error, errmsg and data. Every failure is reported as a code from OKHttpComfig with the message
 * looked up in a freshly built error table. Calls cancelled with the message "Canceled" are only
 * logged.
 */
package com.galravik.qingyuedu.network;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装OkHttpUtils请求网络返回的数据，根据需要后端返回的数据依次解析返回给业务管理
 */
public class AsyncCallBack<T> implements Callback {

    /**
     * Receives the outcome of each response; it must be set before the call completes.
     */
    private OKHttpCallBack<T> callback;

    private Context context;

    private Object tag;

    /**
     * Target type for Gson in the default mode. In string mode it is ignored and a
     * StringDateResult is handed on whatever T is.
     */
    private Class<T> clazz;

    private Gson gson;

    /**
     * False parses with Gson into clazz. True builds a StringDateResult for pages that parse data
     * themselves.
     */
    private boolean returnStringResult = false;


    /**
     * Leaves every field null, including gson, so the callback and gson setters must be called
     * before a response arrives.
     */
    public AsyncCallBack(){}

    public AsyncCallBack(Context activity, Object tag, OKHttpCallBack<T> callBack, Class<T> mClaz) {
        this.callback = callBack;
        this.context = activity;
        this.tag = tag;
        this.clazz = mClaz;
        this.gson = new Gson();
    }

    public AsyncCallBack(Context activity, OKHttpCallBack<T> callBack, Class<T> mClaz) {
        // The context doubles as the tag.
        this(activity,activity,callBack,mClaz);
    }

    /**
     * 当需要解析到业务层时设置为true
     * @param returnStringResult
     */
    public void setBackStringResult(boolean returnStringResult){
        this.returnStringResult = returnStringResult;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.d("BaseApiClient","requestError**********   " +  e.toString());
        String errorMsg = e.getMessage();

        // Only this exact message is skipped, so a cancelled call produces no callback at all.
        if ("Canceled".equals(errorMsg)) {
            LogUtil.i("msg:" + errorMsg);

        }else {
            // Any other I/O failure is reported as HTTP_IO_ERROR.
            callback.sendFailMessage(OKHttpComfig.HTTP_IO_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            // Only the Gson exceptions are caught here. An IOException from reading the body
            // propagates out of onResponse.
            try {
                // An OkHttp body can be read only once, so the string is kept and reused for
                // logging and parsing.
                String requestResult = response.body().string();
                LogUtil.d("BaseApiClient", "requestResult**********   " + requestResult);

                // A null or empty body counts as a parse failure.
                if (TextUtils.isEmpty(requestResult)) {
                    callback.sendFailMessage(OKHttpComfig.HTTP_PARSER_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_PARSER_ERROR));
                } else {
                    if (returnStringResult){
                        //页面需要自己解析的情况
                        try {
                            // Needs an integer error plus errmsg and data, and a missing key
                            // throws JSONException. data is kept as raw text, so
                            // {"error":0,"errmsg":"ok","data":{"id":1}} yields data {"id":1}.
                            JSONObject jsonObject = new JSONObject(requestResult);
                            StringDateResult stringDateResult = new StringDateResult();
                            stringDateResult.setError(jsonObject.getInt("error"));
                            stringDateResult.setErrmsg(jsonObject.getString("errmsg"));
                            stringDateResult.setData(jsonObject.getString("data"));
                            sendErrorMsg(context,tag, (T) stringDateResult);
                            callback.sendSuccessMessage((T) stringDateResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.sendFailMessage(OKHttpComfig.HTTP_PARSER_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_PARSER_ERROR));
                        }
                    }else {
                        // Gson returns null for a body that is the JSON literal null, and that
                        // case is reported as HTTP_IO_ERROR.
                        T t = gson.fromJson(requestResult, clazz);
                        if (t==null){
                            callback.sendFailMessage(OKHttpComfig.HTTP_IO_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                        }else {
                            sendErrorMsg(context,tag,t);
                            callback.sendSuccessMessage(t);
                        }
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                callback.sendFailMessage(OKHttpComfig.HTTP_PARSER_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_PARSER_ERROR));
            } catch (JsonIOException ex1) {
                ex1.printStackTrace();
                callback.sendFailMessage(OKHttpComfig.HTTP_PARSER_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_PARSER_ERROR));
            }
        } else {
            // The code is HTTP_IO_ERROR with the text stored under HTTP_PARSER_ERROR. Both keys
            // map to the same message.
            callback.sendFailMessage(OKHttpComfig.HTTP_IO_ERROR, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_PARSER_ERROR));
        }

    }

    private void sendErrorMsg(Context context,Object tag, T t) {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public OKHttpCallBack<T> getCallback() {
        return callback;
    }

    public void setCallback(OKHttpCallBack<T> callback) {
        this.callback = callback;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }
}

/* Stand-in for the WeChat SDK (sign-in and share service), which cannot be had here. */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * WeChat answers each request as the app would see it: it opens the app's
 * &lt;package&gt;.wxapi.WXEntryActivity with the response. A sign-in gives an auth code for the account
 * named by the system property qingyuedu.wx_account (default "wxuser"); a share is answered as sent,
 * with the scene it went to.
 */
public class WXAPIFactory {
    private static final String TYPE = "wx_resp_type";
    private static final String CODE = "wx_resp_code";
    private static final String TRANSACTION = "wx_resp_transaction";
    /** Where a share went: the chat (0) or Moments (1). */
    public static final String SCENE = "wx_share_scene";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req.getType())
                        .putExtra(TRANSACTION, req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    intent.putExtra(SCENE, ((SendMessageToWX.Req) req).scene);
                }
                if (req instanceof SendAuth.Req) {
                    intent.putExtra(CODE, System.getProperty("qingyuedu.wx_account", "wxuser")
                            + "." + Long.toHexString(System.nanoTime()));
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(TYPE, 0) == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                handler.onResp(resp);
                return true;
            }
        };
    }
}

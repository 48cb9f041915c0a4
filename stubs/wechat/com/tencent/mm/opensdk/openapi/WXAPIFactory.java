/*
 * Stand-in for the WeChat OpenSDK (sign-in and WeChat Pay; the WeChat app isn't here). Plain, playing
 * the WeChat app's part: a SendAuth.Req is answered at once by starting <app package>.wxapi.WXEntryActivity
 * with a SendAuth.Resp holding a fresh one-time code for this machine's WeChat user (the code starts
 * with the user's id, from the OS user name, which the backend stand-in turns into that user's openid); a PayReq is answered unpaid (errCode -2, user cancelled) to <app package>.wxapi.WXPayEntryActivity.
 * The answer travels in the intent's extras (BaseResp.toBundle); handleIntent hands it to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            String entry;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                auth.code = Integer.toHexString(System.getProperty("user.name", "user").hashCode()) + "-"
                        + UUID.randomUUID().toString().replace("-", "");
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
                entry = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                pay.errStr = "用户取消";
                pay.prepayId = ((PayReq) req).prepayId;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(extras);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) return false;
            int type = extras.getInt("_wxapi_command_type");
            BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
                    : type == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp() : null;
            if (resp == null) return false;
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}

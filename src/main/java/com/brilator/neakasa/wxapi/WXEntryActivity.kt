/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the API from WXShareTool,
 * which calls onResp with this activity as handler. A login response with a non-empty code is
 * posted on the ElegantBus channel "WechatAuthCode". Any other response type is treated as a share
 * result and shown in a toast. The activity closes after every response.
 */
package com.brilator.neakasa.wxapi

import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cody.bus.ElegantBus
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var resp: SendAuth.Resp? = null
    /**
     * Compared with baseResp.type to pick the login branch. Every other type goes to the share
     * branch.
     */
    private var WX_LOGIN = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        WXShareTool.get().getApi().handleIntent(intent, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }


    override fun onResp(baseResp: BaseResp) {
       if (baseResp.type == WX_LOGIN) {
            // The cast expects every response of this type to be a SendAuth.Resp.
            resp = baseResp as SendAuth.Resp
            // Error codes not listed here show nothing, and the activity still finishes.
            when (resp!!.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> Toast.makeText(this, Res.string(R.string.user_cancel_auth), Toast.LENGTH_LONG).show()
                BaseResp.ErrCode.ERR_AUTH_DENIED -> Toast.makeText(this, Res.string(R.string.user_refuse_auth), Toast.LENGTH_LONG).show()
                BaseResp.ErrCode.ERR_OK -> {
                    val code = resp?.code
                    // A null or empty code is not posted, so subscribers only ever receive a
                    // non-empty code.
                    if (!TextUtils.isEmpty(code)) {
                        ElegantBus.getDefault<Any>("WechatAuthCode").post(code!!)
                    }
                }
            }
        } else { //顺便将分享的结果回调
           println("------------分享回调------------")
           // Unlike the login branch, these messages are literal strings rather than values from
           // Res.
           when (baseResp.errCode) {
               BaseResp.ErrCode.ERR_OK -> Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show()
               BaseResp.ErrCode.ERR_USER_CANCEL -> Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show()
               BaseResp.ErrCode.ERR_AUTH_DENIED -> Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show()
               BaseResp.ErrCode.ERR_BAN -> Toast.makeText(this, "分享被禁止", Toast.LENGTH_LONG).show()
           }
        }

        // Runs after every response, matched or not, so one callback closes the activity.
        finish()
    }

    override fun onReq(baseReq: BaseReq) {}
}

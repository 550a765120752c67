/*
 * Shows a web page in a fragment whose web view sits in a bounce-scrolling container over a dark
 * background. When the view is created, an AgentWeb instance is built on the root view with the
 * inherited settings and clients and the layout from getWebLayout. It loads getUrl, and a
 * background child is then placed beneath the web content. Host menu ids trigger reload, copy-link
 * or open-elsewhere on the current page.
 */
package com.brilator.ft_common.ui.web_lib.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.ft_common.ui.web_lib.widget.WebLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IWebLayout;

public class BounceWebFragment extends AgentWebFragment {

    public static BounceWebFragment getInstance(Bundle bundle) {
        BounceWebFragment bounceWebFragment = new BounceWebFragment();
        bounceWebFragment.setArguments(bundle);
        return bounceWebFragment;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The -1 sizes are MATCH_PARENT, so the web parent fills the fragment's root view; unknown
        // schemes are intercepted, and opening another app asks the user first.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 2)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setWebLayout(getWebLayout())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .createAgentWeb()
                .ready()
                .go(getUrl());
        addBGChild(mAgentWeb.getWebCreator().getWebParentLayout());
    }

    protected IWebLayout getWebLayout() {
        return new WebLayout(getActivity());
    }

    /**
     * 给列表型控件层级添加背景控件
     */
    protected void addBGChild(FrameLayout frameLayout) {
        TextView textView = new TextView(frameLayout.getContext());
        textView.setText("");
        textView.setTextSize(16F);
        textView.setTextColor(Color.parseColor("#727779"));
        frameLayout.setBackgroundColor(Color.parseColor("#272b2d"));
        FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(-2, -2);
        layoutParamsChild.gravity = Gravity.CENTER_HORIZONTAL;
        float density = frameLayout.getContext().getResources().getDisplayMetrics().density;
        // Converts 15 dp to pixels, rounding to nearest: at density 2.0 it gives (int) 30.5 = 30,
        // and at 1.5 it gives (int) 23.0 = 23.
        layoutParamsChild.topMargin = (int) (15 * density + 0.5f);
        // Index 0 places the text view beneath the web layout already in the frame, so it is drawn
        // behind the page.
        frameLayout.addView(textView, 0, layoutParamsChild);
    }


    public void onMenuItemClick(int id) {
        // Id 0 reloads, 1 copies the current URL to the clipboard, and 2 hands it to another app;
        // any other id does nothing.
        if (id == 0) {
            // 刷新
            if (mAgentWeb != null) {
                mAgentWeb.getUrlLoader().reload();
            }
        } else if (id == 1) {
            // 复制链接
            toCopy(getContext(), mAgentWeb.getWebCreator().getWebView().getUrl());
        } else if (id == 2) {
            // 其他应用
            if (mAgentWeb != null) {
                openBrowser(mAgentWeb.getWebCreator().getWebView().getUrl());
            }
        }
    }

    private void toCopy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData copyUrl = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(copyUrl);
    }
}

/*
 * Supplies the layout, URL and title rules for an AgentWeb page shown inside EasyWebActivity. The
 * base class is given a container found in the inflated layout, and the URL and an optional fixed
 * title come from fragment arguments. getUrl records the title values as it reads the URL, so
 * setTitle only sees them after getUrl has run; otherwise the page's own title is shown.
 */
package com.brilator.ft_common.ui.web_lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity;
import com.brilator.ft_common.ui.web_lib.base.BaseAgentWebFragment;
import com.brilator.ft_common.ui.web_lib.base.BridgeCreateListener;

import java.util.Objects;

public class EasyWebFragment extends BaseAgentWebFragment {

    private ViewGroup mViewGroup;
    private String titleStr = null;
    private int titleStrRes = -1;

    public static EasyWebFragment getInstance(Bundle bundle) {
        EasyWebFragment easyWebFragment = new EasyWebFragment();
        if (bundle != null) {
            easyWebFragment.setArguments(bundle);
        }
        return easyWebFragment;
    }

    public static EasyWebFragment getInstance(BridgeCreateListener bridgeCreateListener) {
        EasyWebFragment easyWebFragment = new EasyWebFragment();
        if (bridgeCreateListener != null) {
            easyWebFragment.setBridgeCreateListener(bridgeCreateListener);
        }
        return easyWebFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so getAgentWebParent can search it, which means that lookup needs onCreateView to
        // have run first.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.web_lib_fragment_agentweb, container, false);
        return mViewGroup;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return mViewGroup.findViewById(R.id.linearLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void setTitle(WebView webView, String title) {
        FragmentActivity activity = getActivity();
        // Priority is a non-empty title argument, then a positive title resource, then the page
        // title; nothing happens unless the host is EasyWebActivity.
        if (!TextUtils.isEmpty(titleStr)) {
            if (activity instanceof EasyWebActivity) {
                ((EasyWebActivity) activity).mToolbar.setTitle(titleStr);
            }
        } else if (titleStrRes > 0) {
            if (activity instanceof EasyWebActivity) {
                ((EasyWebActivity) activity).mToolbar.setTitleRes(titleStrRes);
            }
        } else {
            if (activity instanceof EasyWebActivity) {
                ((EasyWebActivity) activity).mToolbar.setTitle(title);
            }
        }
    }

    @Override
    protected String getUrl() {
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
            titleStr = getArguments().getString("title");
            // getInt returns 0 when the key is absent, which fails the > 0 check, so the page
            // title is used.
            titleStrRes = getArguments().getInt("titleRes");
        }
        url = TextUtils.isEmpty(url) ? "https://www.homepage.example/" : url;
        // Removes every U+FEFF character, the invisible byte-order mark, from the address; the
        // default above means the value here is never null.
        return Objects.requireNonNull(url).replaceAll("\uFEFF", "");
    }

    @Override
    protected int getIndicatorHeight() {
        return 10;
    }
}

/*
 * Shows a web page in an EasyWebFragment with no toolbar, only a back image over the content. The
 * address comes from the url intent extra and is passed to the fragment with an empty title. Back
 * presses, the image and other keys go to the fragment's mAgentWeb first, and judgeBack finishes
 * the activity when the web view does not handle them. replace swaps the language code in the
 * address and reloads it.
 */
package com.brilator.ft_common.ui.web_lib.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.R;
import com.brilator.ft_common.activity.BaseActivity;
import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment;
import com.brilator.ft_common.util.AppManager;
import com.brilator.ft_common.util.kt_util.StatusBarTool;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.widgets.MagicImageView;

import java.util.Locale;

public class NoToolbarWebActivity extends BaseActivity implements TextReplaceable {

    private EasyWebFragment fragment;
    private String url;

    /**
     * Sets the process-wide default locale and the application's resources, not just this
     * activity's. A throwaway WebView is built and destroyed first, and any exception there is
     * only printed.
     */
    public void setLocale(Locale locale) {
        try {
            WebView webView = new WebView(this);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context baseContext = MainApplication.getInstance();
        Resources resources = baseContext.getResources();
        //修改相应的配置
        Configuration configuration = resources.getConfiguration();
        //修改默认语言
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        //更新资源文件
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_lib_activity_web_no_toolbar);
        FrameLayout frameLayout = findViewById(R.id.container);
        // Top padding equal to the status bar height keeps the page below the status bar.
        frameLayout.setPadding(0, StatusBarTool.INSTANCE.getStatusBarHeight(this), 0, 0);
        // Unlike the toolbar variant, no default address is applied here.
        url = getIntent().getStringExtra("url");
        // The view with id toolbar is an image acting as the back button, and it follows the same
        // path as the back key.
        MagicImageView button = findViewById(R.id.toolbar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null || fragment.mAgentWeb == null) {
                    judgeBack();
                    return;
                }
                if (!fragment.mAgentWeb.back()) {
                    judgeBack();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "");
        // A fragment restored after recreation is reused with its old arguments, so the bundle
        // above only reaches a new fragment.
        fragment = (EasyWebFragment) getSupportFragmentManager().findFragmentByTag("EasyWebFragment");
        if (fragment == null) {
            fragment = new EasyWebFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "EasyWebFragment").show(fragment).commit();
        }
    }

    @Override
    public void onBackKeyPressed() {
        if (fragment == null || fragment.mAgentWeb == null) {
            judgeBack();
            return;
        }
        if (!fragment.mAgentWeb.back()) {
            judgeBack();
        }
    }

    /**
     * When AppManager reports this is the only open page, the /main/main route is opened before
     * finishing.
     */
    private void judgeBack() {
        if (AppManager.getAppManager().isOnlyPage()) {
            ARouter.getInstance().build("/main/main").navigation();
            this.finishAfterTransition();
        } else {
            this.finishAfterTransition();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the web view handles stop here, and the rest fall through to the activity.
        if (fragment != null && fragment.mAgentWeb != null && fragment.mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void replace() {
        String language = LangUtils.getCurrentLocale().getLanguage();
        if (url.contains("language")) {
            // Each two-letter language=xx pair takes the current language. For example,
            // language=en becomes language=fr under a French locale, and the page reloads whenever
            // the url contains language.
            url = url.replaceAll("language=[a-zA-Z]{2}", "language=" + language);
            if (fragment != null && fragment.mAgentWeb != null) {
                fragment.mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }
    }

}

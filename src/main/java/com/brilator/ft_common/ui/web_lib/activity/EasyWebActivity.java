/*
 * Shows a web page in an EasyWebFragment under a toolbar, taking the address and an optional title
 * or title resource from the launching intent. onCreate packs these into the fragment's arguments,
 * or reuses a fragment already restored under the tag EasyWebFragment. The toolbar arrow, the back
 * key and other keys go to the fragment's mAgentWeb first, and judgeBack finishes the activity
 * only when the web view does not handle them. replace swaps the language code in the address and
 * reloads the page.
 */
package com.brilator.ft_common.ui.web_lib.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.R;
import com.brilator.ft_common.activity.BaseActivity;
import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment;
import com.brilator.ft_common.util.AppManager;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.widgets.MagicMaterialToolbar;

import java.util.Locale;

public class EasyWebActivity extends BaseActivity implements TextReplaceable {

    private EasyWebFragment fragment;
    private String url;
    private String titleStr = null;
    private int titleStrRes = -1;

    /**
     * Changes the process-wide default locale and the application's resource configuration, not
     * just this activity's. A throwaway WebView is built and destroyed first; if that throws, the
     * error is only printed and the locale change still goes ahead.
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

    public MagicMaterialToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_lib_activity_web);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        url = getIntent().getStringExtra("url");
        // An absent or empty url extra falls back to a fixed home address.
        if (TextUtils.isEmpty(url)) {
            url = "https://www.robotvendor.example/";
        }
        if (getIntent() != null) {
            titleStr = getIntent().getStringExtra("title");
            titleStrRes = getIntent().getIntExtra("titleRes", -1);
        }

        if (!TextUtils.isEmpty(titleStr)) {
            mToolbar.setTitle(titleStr);
        }
        // This is checked after the text title, so when both extras are given the resource title
        // is what the toolbar ends up showing.
        if (titleStrRes != -1) {
            mToolbar.setTitleRes(titleStrRes);
        }

        // This follows the same path as the back key: the web view steps back in its history, and
        // the activity leaves if there is no fragment, no mAgentWeb, or back() returns false.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
        bundle.putString("title", titleStr);
        bundle.putInt("titleRes", titleStrRes);
        // A fragment restored after recreation keeps its old arguments, so the bundle built above
        // is used only for a new one.
        fragment = (EasyWebFragment) getSupportFragmentManager().findFragmentByTag("EasyWebFragment");
        if (fragment == null) {
            fragment = new EasyWebFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "EasyWebFragment").show(fragment).commit();
        }
        // Runs the add now instead of later on the main thread, so the fragment is attached by the
        // time onCreate returns.
        getSupportFragmentManager().executePendingTransactions();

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
     * If AppManager reports this is the only open page, the /main/main route is opened before
     * finishing; otherwise the activity just finishes.
     */
    private void judgeBack() {
        if (AppManager.getAppManager().isOnlyPage()) {
            ARouter.getInstance().build("/main/main").navigation();
            this.finishAfterTransition();
        } else {
            this.finishAfterTransition();
        }
    }

    /**
     * Keys the web view handles are consumed here, and the rest go to the normal activity
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.mAgentWeb != null && fragment.mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void replace() {
        String language = LangUtils.getCurrentLocale().getLanguage();
        if (url.contains("language")) {
            // Each language=xx pair with two letters is rewritten. For example, with locale de, a
            // url ending in language=en becomes language=de. The page reloads whenever the url
            // contains language, even if no pair matched.
            url = url.replaceAll("language=[a-zA-Z]{2}", "language=" + language);
            if (fragment != null && fragment.mAgentWeb != null) {
                fragment.mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }
    }

}

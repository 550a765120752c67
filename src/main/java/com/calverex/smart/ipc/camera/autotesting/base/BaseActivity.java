/*
 * Base for the app's screens. On create it locks the screen to portrait and gives the status bar
 * an opaque black color. setContentView inflates the layout itself and keeps its root in
 * mPanelTopView. The toolbar helpers depend on order: initToolbar must run after the layout is set
 * so that findViewById can find the toolbar, and setMenu and setDisplayHomeAsUpEnabled do nothing
 * until mToolBar has been found.
 */
package com.calverex.smart.ipc.camera.autotesting.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.calverex.smart.ipc.camera.autotest.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only by initToolbar. It stays null if the layout has no view with that id.
     */
    protected Toolbar mToolBar;

    /**
     * Root of the layout last passed to setContentView. It stays null if no inflater was
     * available.
     */
    protected View mPanelTopView;

    public abstract String getPageName();

    private static final String TAG = "AutoBaseActivity";

    protected boolean isDefaultTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarColor(this, Color.parseColor("#000000"));
    }

    public void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // The window must not be translucent and must draw the system bar backgrounds, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);

        View decorView = window.getDecorView();
        // Clearing all system UI flags drops options such as a light status bar or fullscreen set
        // earlier.
        decorView.setSystemUiVisibility(0);

        // The first child of the content frame is the layout set through setContentView. If
        // nothing has been set yet there is no child, and the insets step is skipped.
        ViewGroup mContentView = window.findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // applied.
        this.mPanelTopView = inflater.inflate(layoutResID,null);

        super.setContentView(this.mPanelTopView);

    }

    protected void initToolbar() {
        // The toolbar is looked up only once, and later calls keep the cached view.
        if (this.mToolBar == null) {
            this.mToolBar = findViewById(R.id.toolbar_top_view);
        }
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void setToolBarTitle(int res) {
        setToolBarTitle(getString(res));
    }

    public void setToolBarTitle(String title) {
        // The title goes into a separate TextView found on each call, not into the Toolbar's own
        // title. Nothing happens if the layout lacks that view.
        TextView mTitle = findViewById(R.id.toolbar_title_view);
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    protected void setMenu(int res, Toolbar.OnMenuItemClickListener listener) {
        if (this.mToolBar != null) {
            this.mToolBar.inflateMenu(res);
            this.mToolBar.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Without a listener, the navigation icon falls back to onBackPressed.
     */
    protected void setDisplayHomeAsUpEnabled(@DrawableRes int res, View.OnClickListener listener) {
        if (this.mToolBar != null) {
            this.mToolBar.setNavigationIcon(res);
            if (listener != null) {
                this.mToolBar.setNavigationOnClickListener(listener);
            } else {
                this.mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

}

/*
 * Walks every view reachable from an activity after a skin or language switch and asks each one to
 * redraw its colours or re-read its text. refreshComponents resolves the activity from the
 * context, then refreshes the floating-window views FloatingWindowManager returns for it, the
 * activity content view, the activity's own hooks, and finally every support fragment, descending
 * into child fragments recursively. refreshView walks a view tree depth-first, calling each view's
 * hook and clearing ListView and RecyclerView recycling caches through reflection, so that items
 * styled before the switch are rebuilt. The reflection handles are looked up once and kept in
 * static fields shared by all calls.
 */
package com.brilator.magic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brilator.magic.protocol.StatusBarToggle;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.windows.FloatingWindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 切图换肤的时候使用
 * 尝试刷新渲染所有的View Text
 */
public class MagicHelper {

    /**
     * Entry point for a colour or image switch; besides the toggle hooks, this path also rewrites
     * the status bar flags on each refreshed root.
     */
    public static void refreshImage(Context context) {
        refreshComponents(context, RefreshType.COLOR);
    }

    /**
     * Entry point for a text switch; only replace hooks run and the status bar flags are left
     * untouched.
     */
    public static void refreshText(Context context) {
        refreshComponents(context, RefreshType.TEXT);

    }

    private static void refreshComponents(Context context, RefreshType refreshType) {
        // A context that does not unwrap to an Activity, such as the application context,
        // refreshes nothing.
        Activity activity = getWrapperActivity(context);
        if (activity == null) {
            return;
        }

        //浮窗的刷新
        List<View> views = FloatingWindowManager.INSTANCE.getFloatWindowViewByToken(activity);
        // The list is used without a null check, so the manager must return a list; an empty one
        // goes straight to the activity content.
        if (!views.isEmpty()) {
            for (View view : views) {
                // Windows carrying the standard content frame are refreshed from that frame; the
                // others, such as popups, are refreshed from their root view.
                View parent = view.findViewById(android.R.id.content);
                if (null != parent) {//只处理正常显示上下文的
                    if (refreshType == RefreshType.COLOR) {
                        setStatusColor(parent, activity.getResources());
                    }
                    refreshView(parent, refreshType);
                } else {//Popup刷新根View
                    View root = view.getRootView();
                    if (null != root) {
                        if (refreshType == RefreshType.COLOR) {
                            setStatusColor(root, activity.getResources());
                        }
                        refreshView(root, refreshType);
                    }
                }
            }
        }

        //基础View类型的刷新
        View droidContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        refreshView(droidContentView, refreshType);
        // The status bar flags are written after the activity's own toggle hooks have run, so the
        // light or dark icon choice from setStatusColor is what stays on the content view.
        if (refreshType == RefreshType.COLOR) {
            if (activity instanceof StatusBarToggle) {
                ((StatusBarToggle) activity).toggleStatusBarColor();
            }
            if (activity instanceof Toggleable) {
                ((Toggleable) activity).toggle();
            }
            setStatusColor(droidContentView, activity.getResources());
        }
        if (refreshType == RefreshType.TEXT) {
            if (activity instanceof TextReplaceable) {
                ((TextReplaceable) activity).replace();
            }
        }
        //fragment的刷新
        if (activity instanceof FragmentActivity) {
            // Only fragments held by the support fragment manager are reached; fragments in child
            // managers are found by handleFragments.
            List<Fragment> fragments = getAttachFragment((FragmentActivity) activity);
            handleFragments(fragments, refreshType);
        }
    }

    /**
     * 处理所有Fragment切换
     */
    private static void handleFragments(List<Fragment> fragments, RefreshType refreshType) {
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                // A fragment without a view passes null, which refreshView ignores, but the
                // fragment's hooks and child fragments are still handled.
                refreshView(fragment.getView(), refreshType);
                if (refreshType == RefreshType.COLOR) {
                    if (fragment instanceof Toggleable) {
                        ((Toggleable) fragment).toggle();
                    }
                }
                if (refreshType == RefreshType.TEXT) {
                    if (fragment instanceof TextReplaceable) {
                        ((TextReplaceable) fragment).replace();
                    }
                }
                // Recursion goes as deep as fragments are nested through child fragment managers.
                List<Fragment> temp = getAttachFragment(fragment);
                if (temp.size() > 0) {//fragment里面添加fragment情况存在
                    handleFragments(temp, refreshType);
                }
            }
        }
    }

    private static List<Fragment> getAttachFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    private static List<Fragment> getAttachFragment(Fragment fragment) {
        return fragment.getChildFragmentManager().getFragments();
    }

    /**
     * 设置状态栏样式，非夜间模式下使用浅色状态栏
     */
    private static void setStatusColor(View view, Resources resources) {
        if (null == view) {
            return;
        }
        // Immersive sticky and layout fullscreen are set on every call, whatever the night mode.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Example: uiMode 0x21 (normal type, night yes) masked with 0x30 gives 0x20, which equals
        // night yes, so flag is 0 and the light status bar flag is not set; in day mode the flag
        // is set, giving dark icons.
        int flag = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // setSystemUiVisibility replaces all flags held by that view, so any earlier ones on it
        // are dropped.
        view.setSystemUiVisibility(flag | systemUiVisibility);
    }

    /**
     * Set on the first AbsListView that is met and reused for every later one.
     */
    private static Field sRecyclerBin;  //listView回收池对象
    private static Method sListViewClearMethod;//listView回收池清空方法，清空item缓存

    /**
     * Order per view: its own hook first, then cache clearing, then the same steps for each child,
     * so the whole subtree is covered.
     */
    public static void refreshView(View view, RefreshType refreshType) {
        if (null == view) {
            return;
        }
        //先刷新自己
        if (refreshType == RefreshType.COLOR) {
            if (view instanceof Toggleable) {
                ((Toggleable) view).toggle();
            }
        } else if (refreshType == RefreshType.TEXT) {
            if (view instanceof TextReplaceable) {
                ((TextReplaceable) view).replace();
            }
        }
        //AbsListView无论使用何种adapter都需要清ListView的回收池
        if (view instanceof AbsListView) {
            // Clearing the private recycle bin stops the list from reusing item views built in the
            // old style; if the reflection fails, the stack trace is printed and the adapter is
            // still notified below.
            try {
                if (sRecyclerBin == null) {
                    sRecyclerBin = AbsListView.class.getDeclaredField("mRecycler");
                    sRecyclerBin.setAccessible(true);
                }
                if (sListViewClearMethod == null) {
                    Class<?> recycleBinClass = Class.forName("android.widget.AbsListView$RecycleBin");
                    sListViewClearMethod = recycleBinClass.getDeclaredMethod("clear");
                    sListViewClearMethod.setAccessible(true);
                }
                sListViewClearMethod.invoke(sRecyclerBin.get(view));
            } catch (NoSuchFieldException | NoSuchMethodException | InvocationTargetException | ClassNotFoundException | IllegalAccessException e) {
                e.printStackTrace();
            }
            ListAdapter listAdapter = ((AbsListView) view).getAdapter();
            // Wrapping adapters, such as one that adds headers, are unwrapped to the innermost
            // adapter; only a BaseAdapter can be notified.
            while (listAdapter instanceof WrapperListAdapter) {
                listAdapter = ((WrapperListAdapter) listAdapter).getWrappedAdapter();
            }
            if (listAdapter instanceof BaseAdapter) {
                ((BaseAdapter) listAdapter).notifyDataSetChanged();
            }
        }

        //RecyclerView需要清RecycledViewPool和Recycler缓存
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // 如果 LayoutManager 是横向的且 Adapter 是 FragmentStateAdapter 则不处理
            boolean horizontalFragmentPager = recyclerView.getAdapter() != null
                    && recyclerView.getLayoutManager() != null
                    && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && (((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL)
                    && recyclerView.getAdapter() instanceof FragmentStateAdapter;

            if (!horizontalFragmentPager) {
                try {
                    // Looked up on the first RecyclerView that is met and reused for every later
                    // one.
                    if (sRecycler == null) {
                        sRecycler = RecyclerView.class.getDeclaredField("mRecycler");
                        sRecycler.setAccessible(true);
                    }
                    if (sRecycleViewClearMethod == null) {
                        sRecycleViewClearMethod = Class.forName("androidx.recyclerview.widget.RecyclerView$Recycler")
                                .getDeclaredMethod("clear");
                        sRecycleViewClearMethod.setAccessible(true);
                    }
                    // Clears the scrap and cached views this RecyclerView keeps, so none of them
                    // are rebound unchanged.
                    sRecycleViewClearMethod.invoke(sRecycler.get(recyclerView));
                } catch (NoSuchMethodException | IllegalAccessException | NoSuchFieldException | InvocationTargetException | ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // The pool is cleared too; if several RecyclerViews share one pool, all of them
                // lose their pooled holders.
                recyclerView.getRecycledViewPool().clear();

                RecyclerView.Adapter itemAdapter = recyclerView.getAdapter();
                //重新调用时，若Adapter初始化时并没有数据，则不刷新Adapter item（不触发onCreateViewHolder）
                if (null != itemAdapter && itemAdapter.getItemCount() > 0) {
                    itemAdapter.notifyDataSetChanged();
                }
                // Item decorations are invalidated so their offsets and drawing are recomputed.
                recyclerView.invalidateItemDecorations();
            }
        }
        // Children are visited after the view itself; for a RecyclerView this reaches only the
        // item views currently attached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                refreshView(((ViewGroup) view).getChildAt(i), refreshType);
            }
        }
    }

    private static Field sRecycler;//recycleview回收池对象
    private static Method sRecycleViewClearMethod;//recycleview回收池缓存清空方法

    /**
     * Unwraps recursively; for example, a ContextThemeWrapper around an Activity returns that
     * Activity, while a chain that ends in a context that is neither yields null.
     */
    private static Activity getWrapperActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // A null base context fails both instanceof tests on the next call and yields null.
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            return getWrapperActivity(baseContext);
        }

        return null;
    }
}

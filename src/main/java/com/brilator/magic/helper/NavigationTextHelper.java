/*
 * Swaps the title of each item in a NavigationView's menu with a string taken from
 * TextResManager's resources. The string is matched by the resource entry name of the item's id.
 * Items with no string of that name keep their titles, and nothing happens if the view has already
 * been collected.
 */
package com.brilator.magic.helper;

import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

/**
 * NavigationView的文字帮助类
 **/
public class NavigationTextHelper {

    private final WeakReference<NavigationView> refer;

    public NavigationTextHelper(WeakReference<NavigationView> refer) {
        this.refer = refer;
    }

    public void replace() {
        if (refer.get() != null) {
            Menu menu = refer.get().getMenu();
            int count = menu.size();
            // Strings are looked up in TextResManager's resources and package, while entry names
            // come from the view's own resources.
            Resources resources = TextResManager.get().getRes();
            String packageName = TextResManager.get().getPkgName();
            for (int i = 0; i < count; i++) {
                MenuItem item = menu.getItem(i);
                // For an item whose id has the entry name nav_home, this looks up the string
                // resource nav_home in the other package. getResourceEntryName throws
                // Resources.NotFoundException when the item id is not a resource id known to the
                // view.
                int resTextId = resources.getIdentifier(
                        refer.get().getResources().getResourceEntryName(item.getItemId()), "string", packageName);
                // 以避免id不存在时造成崩溃
                if (resTextId > 0) {
                    item.setTitle(resources.getString(resTextId));
                }
            }
        }
    }
}

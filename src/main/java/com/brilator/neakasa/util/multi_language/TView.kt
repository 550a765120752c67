/*
 * Holds a weak reference to one view plus the attribute-to-resource pairs recorded for it, and
 * reapplies localized text to that view on demand. applyText first lets views that implement
 * TextViewSupport refresh themselves. It then either rewrites menu item titles for navigation
 * views when no pairs are recorded, or sets text, title or hint for each pair. All strings come
 * from TextResources, so calling applyText again after that source changes shows the new language.
 * The weak reference lets the view be collected, and a cleared reference turns applyText into a
 * no-op.
 */
package com.brilator.neakasa.util.multi_language

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.iterator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import java.lang.ref.WeakReference

//保存TextView对象本身  和 涉及到文本变化操作的属性name和id
class TView(var viewReference: WeakReference<View>, var textPairs: List<TextPair>) {
    fun applyText() {
        // Returns early once the view has been collected, which keeps the work below from running
        // for a view that is gone.
        if (viewReference.get() == null) {
            return
        }
        val view:View? = viewReference.get()
        //实现了TextViewSupport的控件自己更新文本
        applyTextSupport()
        // An empty pair list means the view was registered for its menu or only for
        // TextViewSupport, while a non-empty list holds explicit attribute bindings.
        when{
            textPairs.isEmpty() -> {
                //menu是没有title属性的 只能暴力修改
                if (view is NavigationView) {
                    val menu = view.menu
                    for (item in menu) {
                        val appResource: Resources? = TextResources.get().appResource
                        if (appResource != null) {
                            // Resource names come as package:type/entry, for example
                            // com.app:id/nav_home. Splitting on the slash puts nav_home at index
                            // 1, and that entry name is then looked up as a string resource of the
                            // app package.
                            val resourceName: String = appResource.getResourceName(item.itemId)
                            val splits: List<String> =
                                "\\/".toRegex().split(resourceName, 0)
                            if (splits.size > 1) {
                                val resourceName1: String = splits[1]
                                val res =
                                    TextResources.get().resPackageName
                                val appPkgName =
                                    TextResources.get().appPackageName
                                // The lookup runs only when a resource package name is set;
                                // otherwise id stays null and the item keeps its title.
                                val id: Int? = res?.let {
                                    appResource.getIdentifier(
                                        resourceName1,
                                        "string", appPkgName!!
                                    )
                                }
                                if (id != null) {
                                    // getIdentifier returns 0 when no string shares the item's
                                    // entry name, so such items keep their current title.
                                    if (id > 1) {
                                        item.title = TextResources.get().getString(id)
                                    }
                                }

                            }
                        }
                    }
                    return
                }
                // Same name-based lookup as above, applied to bottom navigation items.
                if (view is BottomNavigationView) {
                    val menu = view.menu
                    for (item in menu) {
                        val appResource: Resources? = TextResources.get().appResource
                        if (appResource != null) {
                            val resourceName: String = appResource.getResourceName(item.itemId)
                            val splits: List<String> =
                                "\\/".toRegex().split(resourceName, 0)
                            if (splits.size > 1) {
                                val resourceName1: String = splits[1]
                                val res =
                                    TextResources.get().resPackageName
                                val appPkgName =
                                    TextResources.get().appPackageName
                                val id: Int? = res?.let {
                                    appResource.getIdentifier(
                                        resourceName1,
                                        "string", appPkgName!!
                                    )
                                }
                                if (id != null) {
                                    if (id > 1) {
                                        item.title = TextResources.get().getString(id)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else ->{
                for (tp in textPairs) {
                    // Only text, title and hint are handled here, so pairs with other names such
                    // as hintText are kept but not applied. The casts rely on the attribute having
                    // come from a view of the matching type.
                    if ("text" == tp.attributeName) {
                        val text = TextResources.get().getString(tp.resId)
                        (view as TextView).text = text
                    } else if ("title" == tp.attributeName) {
                        val text = TextResources.get().getString(tp.resId)
                        (view as Toolbar).title = text
                    } else if ("hint" == tp.attributeName) {
                        val hints = TextResources.get().getString(tp.resId)
                        if (view is EditText) {
                            view.hint = hints
                        } else if (view is TextInputEditText) {
                            view.hint = hints
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the view's own applyText when it implements TextViewSupport, whatever pairs are
     * recorded.
     */
    private fun applyTextSupport() {
        if (viewReference.get() != null) {
            val view: Any = viewReference.get()!!
            if (view is TextViewSupport) {
                (view as TextViewSupport).applyText()
            }
        }
    }
}

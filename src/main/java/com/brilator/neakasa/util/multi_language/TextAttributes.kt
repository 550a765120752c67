/*
 * Keeps a process-wide registry of views whose text comes from string resources, so that all of
 * them can be refreshed after the language source changes. load inspects a freshly inflated view's
 * XML attributes and turns text, title, hint and hintText values into TextPair entries. It wraps
 * them in a TView, applies them once and stores the TView. applyText replays every stored TView,
 * while the two setters rebind a registered view, matched by view id, to another resource.
 * createInflater swaps a context's resources for the ones held by TextManager and returns a menu
 * inflater built on that context.
 */
package com.brilator.neakasa.util.multi_language

import android.content.Context
import android.util.AttributeSet
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabItem
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.multi_language.utils.SkinThemeUtils
import java.lang.ref.WeakReference

//管理TextView属性集合
class TextAttributes private constructor() {
    private var resourceRegex = Regex("@\\d{8,}")
    /**
     * Views are held weakly through TView, so entries can outlive their views; the setters prune
     * cleared entries while scanning.
     */
    private val textViews: MutableList<TView> = ArrayList()

    @Throws(IllegalAccessException::class)
    fun createInflater(context: Context): MenuInflater? {
        val cls: Class<*> = context.javaClass
        try {
            //获取context的mResources属性，并反射赋值为语言插件的Resources
            val field = cls.getDeclaredField("mResources")
            field.isAccessible = true
            field[context] = TextManager.init().textResource
        } catch (e: NoSuchFieldException) {
            //异常写入本地文件
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
            return null
        }
        val menuInflater: MenuInflater = SupportMenuInflater(context)
        return menuInflater
    }

    fun load(view: View, attrs: AttributeSet) {
        if (view is TextView
            || view is TextInputLayout
            || view is BottomNavigationView
            || view is NavigationView
            || view is Toolbar
            || view is TabItem
        ) {
            /* 1.遍历xml中的属性 拿到属性名
             * 2.属性名在mAttributes中时 获取属性的值 (可能是 颜色值 可能是?主题属性 可能是@13234343 即资源id)
             * 3.将属性名称和资源id保存到集合
             */
            val mTextPairs: MutableList<TextPair> = ArrayList()
            //xml中所有的属性的个数
            val attributeCount = attrs.attributeCount
            //遍历每个属性  属性名称就是系统框架 为每个属性指定的id  属性值就是xml设置的字符串了
            for (i in 0 until attributeCount) {
                // 属性名称
                val attributeName = attrs.getAttributeName(i)
                //判断属性 是否是  text  title  hint  hintText  menu
                if (attributeName in mAttributes) {
                    // A menu attribute stores a TView with no pairs, which makes TView.applyText
                    // rewrite the menu item titles by name.
                    if ("menu" == attributeName) {
                        val weakReference = WeakReference(view)
                        val textPairs: MutableList<TextPair> = ArrayList()
                        //add到缓存 集合
                        val tView = TView(weakReference, textPairs)
                        tView.applyText()
                        textViews.add(tView)
                    } else {
                        // Values starting with # are literal colors and are skipped. ?digits is a
                        // theme attribute resolved through SkinThemeUtils against the view's
                        // context, and @digits is taken directly as the id. Any other form leaves
                        // resId at 0 and records nothing.
                        val attributeValue = attrs.getAttributeValue(i)
                        //#开头说明 是颜色 跳过
                        if (!attributeValue.startsWith("#")) {
                            var resId = 0
                            if (attributeValue.startsWith("?")) {
                                val int = attributeValue.substring(1).toInt()
                                resId = SkinThemeUtils.getResId(view.context, intArrayOf(int))[0]
                            } else if (resourceRegex.matches(attributeValue)) {
                                resId = attributeValue.substring(1).toInt()
                            }
                            if (resId != 0) {
                                val textPair = TextPair(attributeName, resId)
                                mTextPairs.add(textPair)
                            }
                        }
                    }
                }
            }
            // A view with bindings is registered with them. Otherwise TextView, TextViewSupport
            // and TextInputEditText views are still registered with an empty list, so later
            // refreshes reach them, for example to run TextViewSupport's own update.
            if (mTextPairs.isNotEmpty()) {
                val weakReference = WeakReference(view)
                //add到缓存 集合
                val tView = TView(weakReference, mTextPairs)
                tView.applyText()
                textViews.add(tView)
            } else if (view is TextView || view is TextViewSupport || view is TextInputEditText) {
                val weakReference = WeakReference(view)
                val tView = TView(weakReference, mTextPairs)
                tView.applyText()
                textViews.add(tView)
            }
        }
    }

    /**
     * Replays every stored TView in registration order, and entries whose views were collected
     * simply return.
     */
    fun applyText() {
        for (tView in textViews) {
            tView.applyText()
        }
    }

    /**
     * Finds the first live entry with the given view id and points its first hint pair at the new
     * resource. The text is not reapplied here, so the change shows on the next applyText. A view
     * without a hint pair is left unchanged.
     */
    fun setTextViewHintResource(viewId: Int, resourceId: Int) {
        val iterator = textViews.iterator()
        while (iterator.hasNext()) {
            val tView = iterator.next()
            if (tView.viewReference.get() == null) {
                // Removing through the iterator avoids a concurrent modification error on the
                // backing ArrayList.
                iterator.remove()
                continue
            }
            val view = tView.viewReference.get()
            if (view!!.id == viewId) {
                for (pair in tView.textPairs) {
                    if (pair.attributeName == "hint") {
                        pair.resId = resourceId
                        break
                    }
                }
                break
            }
        }
    }

    /**
     * Matches by view id, not identity, so the first registered view sharing that id is the one
     * updated. An existing pair for the attribute gets the new resource without being reapplied. A
     * new attribute is appended and applied at once, and an unregistered id gets a fresh TView
     * that is applied and stored.
     */
    fun setTextViewText(view: View, resourceId: Int, attributeName: String) {
        var find = false
        val iterator = textViews.iterator()
        while (iterator.hasNext()) {
            val tView = iterator.next()
            if (tView.viewReference.get() == null) {
                iterator.remove()
                continue
            }
            val v = tView.viewReference.get()
            if (v!!.id == view.id) {
                find = true
                var replace = false
                for (p in tView.textPairs) {
                    if (p.attributeName == attributeName) {
                        //有相同的 替换值
                        p.resId = resourceId
                        replace = true
                        break
                    }
                }
                if (!replace) {
                    val textPair = TextPair(attributeName, resourceId)
                    // textPairs is a read-only List, so a copy that includes the new pair replaces
                    // it.
                    val newPairs: MutableList<TextPair> = ArrayList()
                    newPairs.addAll(tView.textPairs)
                    newPairs.add(textPair)
                    tView.textPairs = newPairs
                    tView.applyText()
                }
                break
            }
        }
        if (!find) {
            val textPair = TextPair(attributeName, resourceId)
            val textPairs: List<TextPair> = listOf(textPair)
            //add到缓存 集合
            val tView = TView(WeakReference(view), textPairs)
            tView.applyText()
            textViews.add(tView)
        }
    }

    companion object {
        /**
         * Lazy synchronized singleton, so all callers share one registry.
         */
        private val instance: TextAttributes by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TextAttributes()
        }

        fun get(): TextAttributes {
            return instance
        }

        /**
         * The attribute names that load looks for; any other XML attribute is ignored.
         */
        private val mAttributes: MutableList<String> = ArrayList()

        init {
            //需要切换文本的属性名
            mAttributes.add("text")
            mAttributes.add("title")
            mAttributes.add("hint")
            mAttributes.add("hintText")
            mAttributes.add("menu")
        }
    }
}

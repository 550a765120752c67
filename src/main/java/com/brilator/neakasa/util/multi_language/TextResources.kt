/*
 * Serves localized text from a separately loaded resource pack, and uses the app's own resources
 * when the pack is off or lacks an entry. One shared instance comes from get(). prepare supplies
 * the pack's Resources, the app's Resources and the pack package name, and reset switches back to
 * app-only text. Each getter turns the app resource id into an entry name and type, looks that
 * pair up in the pack, and reads from whichever Resources owns the resulting id. setLocale pushes
 * one locale into both Resources objects.
 */
package com.brilator.neakasa.util.multi_language

import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import com.brilator.neakasa.app.MainApplication
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class TextResources {
    /**
     * When true, every getter reads the app resources directly and skips the pack lookup.
     */
    private var isDefaultText = true

    private var mTextResource: Resources? = null
    private var mAppResources: Resources? = null
    /**
     * Package name passed to the pack's getIdentifier. reset blanks it, while prepare may set it
     * to null.
     */
    private var mResPackPkgName: String? = null
    private var appPkgName: String? = null

    fun prepare(textResource: Resources?, appResources: Resources?, resPkgName: String?, appPkgName: String) {
        mTextResource = textResource
        mAppResources = appResources
        mResPackPkgName = resPkgName
        this.appPkgName = appPkgName
        // A null or empty pack name, or missing app resources, disables the pack. The name is
        // needed for the lookup, and the app resources are needed to turn an id into a name.
        isDefaultText = TextUtils.isEmpty(resPkgName) || appResources == null
    }

    fun setLocale(locale: Locale) {
        // The pack's resources, if present, and the app's both receive the locale, so a fallback
        // to the app's resources is in the same language.
        if (mTextResource != null) {
            val configuration: Configuration? = mTextResource?.configuration
            configuration?.setLocale(locale)
            mTextResource?.updateConfiguration(configuration, mTextResource?.displayMetrics)
        }
        val configuration: Configuration? = mAppResources?.configuration
        configuration?.setLocale(locale)
        mAppResources?.updateConfiguration(configuration, mAppResources?.displayMetrics)
    }

    /**
     * Only the flag and the name change; both Resources references stay, so later getters use the
     * app resources until prepare runs again.
     */
    fun reset() {
        mResPackPkgName = ""
        isDefaultText = true
    }

    fun getAppResource(): Resources? {
        return mAppResources
    }

    fun getResPackageName(): String? {
        return mResPackPkgName
    }

    fun getAppPackageName(): String? {
        return appPkgName
    }

    fun getText(resId: Int): CharSequence {
        var appResId = resId
        // If prepare was given no app resources, the application's own Resources are loaded here
        // on first use.
        if (mAppResources == null) {
            mAppResources = MainApplication.getInstance().resources
        }
        if (isDefaultText) {
            return mAppResources!!.getText(appResId)
        }

        // For example, an app id for the string entry "title" becomes the pack's id for "title" of
        // type string, or 0 if the pack has no such entry.
        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            // The original id is restored because the variable now holds 0.
            appResId = resId
            return mAppResources!!.getText(appResId)
        }

        // A non-zero id is in the pack's id space, so only the pack's Resources can resolve it.
        return mTextResource!!.getText(appResId)
    }

    fun getTextArray(resId: Int): Array<CharSequence> {
        var appResId = resId
        if (isDefaultText) {
            return mAppResources!!.getTextArray(appResId)
        }

        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            appResId = resId
            return mAppResources!!.getTextArray(appResId)
        }

        return mTextResource!!.getTextArray(appResId)
    }

    fun getStringArray(resId: Int): Array<String> {
        var appResId = resId
        if (mAppResources == null) {
            mAppResources = MainApplication.getInstance().resources
        }
        if (isDefaultText) {
            return mAppResources!!.getStringArray(appResId)
        }

        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            appResId = resId
            return mAppResources!!.getStringArray(appResId)
        }

        return mTextResource!!.getStringArray(appResId)
    }

    fun getString(resId: Int): String {
        var appResId = resId
        if (mAppResources == null) {
            mAppResources = MainApplication.getInstance().resources
        }
        if (isDefaultText) {
            return mAppResources!!.getString(appResId)
        }

        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            appResId = resId
            return mAppResources!!.getString(appResId)
        }

        return mTextResource!!.getString(appResId)
    }

    fun getQuantityText(resId: Int, quantity: Int): CharSequence {
        var appResId = resId
        if (mAppResources == null) {
            mAppResources = MainApplication.getInstance().resources
        }
        if (isDefaultText) {
            return mAppResources!!.getQuantityText(appResId, quantity)
        }

        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            appResId = resId
            return mAppResources!!.getQuantityText(appResId, quantity)
        }

        return mTextResource!!.getQuantityText(appResId, quantity)
    }

    fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any): String {
        var appResId = resId
        if (mAppResources == null) {
            mAppResources = MainApplication.getInstance().resources
        }
        if (isDefaultText) {
            // formatArgs is spread so each value becomes a separate format argument.
            return mAppResources!!.getQuantityString(appResId, quantity, *formatArgs)
        }

        appResId = getIdentifier(appResId)
        if (appResId == 0) {
            appResId = resId
            return mAppResources!!.getQuantityString(appResId, quantity, *formatArgs)
        }

        return mTextResource!!.getQuantityString(appResId, quantity, *formatArgs)
    }

    // Looks up the resource with the same name and type in the text resource pack; 0 if absent.
    private fun getIdentifier(resId: Int): Int {
        // Any failure, such as an id unknown to the app resources, is swallowed and returns 0,
        // which sends callers to the app resources.
        try {
            if (checkNull()) {
                val resName = mAppResources!!.getResourceEntryName(resId)
                val resType = mAppResources!!.getResourceTypeName(resId)
                val id: Int
                // Resources.getIdentifier itself returns 0 when the pack has no matching entry.
                id = mTextResource!!.getIdentifier(resName, resType, mResPackPkgName)

                return id
            }
        } catch (ignored: Throwable) {
        }

        return 0
    }

    private fun checkNull(): Boolean {
        return mAppResources != null
    }

    companion object {
        /**
         * SYNCHRONIZED makes sure only one instance is created, even if several threads first call
         * get() at once.
         */
        private val instance: TextResources by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { TextResources() })

        fun get(): TextResources {
            return instance
        }
    }
}

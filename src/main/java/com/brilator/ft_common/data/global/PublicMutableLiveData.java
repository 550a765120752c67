/*
 * A MutableLiveData whose observe() registers the observer normally and then, through reflection
 * on LiveData's private fields, sets the new observer wrapper's last-seen version to the
 * LiveData's current version. As a result, a value set before subscribing is not replayed, and
 * only later value changes reach the observer. Any reflection failure is caught and printed, which
 * leaves the normal replay behaviour in place.
 */
package com.brilator.ft_common.data.global;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class PublicMutableLiveData<T> extends MutableLiveData<T> {
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, observer);
        // This must run after super.observe, because the wrapper entry only exists in mObservers
        // once the observer is registered.
        hook(observer);
    }

    /**
     * 强行把mLastVersion值设置为LiveData的mVersion
     */
    private void hook(Observer<? super T> observer) {
        try {
            //get wrapper's version
            Field mObserversField = LiveData.class.getDeclaredField("mObservers");
            mObserversField.setAccessible(true);
            Object mObserversObject = mObserversField.get(this);
            if (mObserversObject == null) return;
            Class<?> mObserversClass = mObserversObject.getClass();
            Method get = mObserversClass.getDeclaredMethod("get", Object.class);
            get.setAccessible(true);
            Object invokeEntry = get.invoke(mObserversObject, observer);
            if (!(invokeEntry instanceof Map.Entry)) return;
            Object mlwObserver = ((Map.Entry<?, ?>) invokeEntry).getValue();
            // mLastVersion is declared on the wrapper's superclass, not on the lifecycle-bound
            // wrapper itself, so the field is looked up one level up.
            Class<?> mlwClass = mlwObserver.getClass().getSuperclass();
            if (mlwClass == null) return;
            Field mLastVersion = mlwClass.getDeclaredField("mLastVersion");
            mLastVersion.setAccessible(true);
            Method mVersionMethod = LiveData.class.getDeclaredMethod("getVersion");
            mVersionMethod.setAccessible(true);
            Object version = mVersionMethod.invoke(PublicMutableLiveData.this);
            // With equal versions, the dispatch check sees nothing new and skips the pending
            // value.
            mLastVersion.set(mlwObserver, version);
            //restore accessibility
            mObserversField.setAccessible(false);
            get.setAccessible(false);
            mLastVersion.setAccessible(false);
            mVersionMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

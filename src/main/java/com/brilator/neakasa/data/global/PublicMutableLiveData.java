/*
 * MutableLiveData whose observe() gives a new observer only the values set after it registers,
 * never the value already held. It reaches into LiveData internals by reflection. During
 * registration it sets the dispatching flag so the attach-time delivery is held back, and it
 * copies the LiveData version into the observer wrapper's last-version field. Afterwards it
 * restores both flags. If reflection fails, the error is logged through CrashWriter and
 * registration still goes ahead, so the normal delivery of the current value can occur.
 * observeForever is not overridden.
 */
package com.brilator.neakasa.data.global;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.brilator.neakasa.util.CrashWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class PublicMutableLiveData<T> extends MutableLiveData<T> {
    public PublicMutableLiveData() {
        super();
    }
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Hold back dispatch while registering so the version is set before any delivery.
        Field fieldDispatching = null;
        Field fieldInvalidated = null;
        boolean wasDispatching = false;
        boolean wasInvalidated = false;
        try {
            fieldDispatching = LiveData.class.getDeclaredField("mDispatchingValue");
            fieldInvalidated = LiveData.class.getDeclaredField("mDispatchInvalidated");
            fieldDispatching.setAccessible(true);
            fieldInvalidated.setAccessible(true);
            // The previous values are saved so that an observe call made while a dispatch is
            // already under way gets the real state put back.
            wasDispatching = fieldDispatching.getBoolean(this);
            wasInvalidated = fieldInvalidated.getBoolean(this);
            // While this is true, LiveData's dispatch only records an invalidation and returns, so
            // attaching to an active owner delivers nothing yet.
            fieldDispatching.setBoolean(this, true);
        } catch (Exception e) {
            // Setting this to null tells the finally block not to restore the flags.
            fieldDispatching = null;
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }
        try {
            super.observe(owner, observer);
            hook(observer);
        } finally {
            // Restoring the saved invalidated value drops any invalidation recorded during
            // registration, so the held-back delivery is not replayed. The finally block runs even
            // if super.observe throws.
            if (fieldDispatching != null) {
                try {
                    fieldDispatching.setBoolean(this, wasDispatching);
                    fieldInvalidated.setBoolean(this, wasInvalidated);
                } catch (Exception e) {
                    CrashWriter.Companion.get().writeExceptionFile(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the wrapper's mLastVersion equal to the LiveData version. For example, after three
     * setValue calls the version is 3 and a fresh wrapper holds -1, so it would receive value 3;
     * after this it holds 3 and only a fourth value is delivered.
     */
    private void hook(Observer<? super T> observer) {
        try {
            //get wrapper's version
            Class<LiveData> classLiveData = LiveData.class;
            Field fieldObservers = classLiveData.getDeclaredField("mObservers");
            fieldObservers.setAccessible(true);
            Object objectObservers = fieldObservers.get(this);
            if(objectObservers == null){
                return;
            }
            Class<?> classObservers = objectObservers.getClass();
            // mObservers' get(Object) returns the map entry rather than the wrapper, so the
            // wrapper is read from the entry's value.
            Method methodGet = classObservers.getDeclaredMethod("get", Object.class);
            methodGet.setAccessible(true);
            Object objectWrapperEntry = methodGet.invoke(objectObservers, observer);
            Object objectWrapper = null;
            if (objectWrapperEntry instanceof Map.Entry) {
                objectWrapper = ((Map.Entry) objectWrapperEntry).getValue();
            }
            if (objectWrapper == null) {
                return;
            }
            // The wrapper's concrete class extends the class that declares mLastVersion; if that
            // field is missing, the exception is caught and logged below.
            Class<?> classObserverWrapper = objectWrapper.getClass().getSuperclass();
            if(classObserverWrapper == null){
                return;
            }
            Field fieldLastVersion = classObserverWrapper.getDeclaredField("mLastVersion");
            fieldLastVersion.setAccessible(true);

            //get livedata's version
            Method getVersion = classLiveData.getDeclaredMethod("getVersion");
            getVersion.setAccessible(true);
            Object objectVersion = getVersion.invoke(this);

            //set wrapper's version
            fieldLastVersion.set(objectWrapper, objectVersion);
            fieldObservers.setAccessible(false);
            methodGet.setAccessible(false);
            fieldLastVersion.setAccessible(false);
            getVersion.setAccessible(false);
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }
    }
}

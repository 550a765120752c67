// Stand-in for ElegantBus (cody.bus.LiveDataWrapper): one event of the bus.
package cody.bus;

import androidx.lifecycle.LifecycleOwner;

public interface LiveDataWrapper<T> {
    void post(T value);

    void postStickyToCurrentProcess(T value);

    /** Sticky observers added after this no longer receive the value posted before. */
    void resetSticky();

    void observe(LifecycleOwner owner, ObserverWrapper<T> observer);

    void observeSticky(LifecycleOwner owner, ObserverWrapper<T> observer);

    void observeForever(ObserverWrapper<T> observer);

    void removeObserver(ObserverWrapper<T> observer);
}

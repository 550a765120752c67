// Stand-in for ElegantBus (cody.bus.ElegantBus): an event bus over androidx LiveData, in this process only.
package cody.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class ElegantBus {
    private static final Map<String, Event<?>> EVENTS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static LiveDataWrapper<Object> getDefault(String event) {
        return get(event);
    }

    /** The type only serves the caller's generics; the event is the same as getDefault(event). */
    @SafeVarargs
    public static <T> LiveDataWrapper<T> getDefault(String event, Class<T>... type) {
        return get(event);
    }

    /** multiProcess: the stand-in delivers within this process. */
    public static <T> LiveDataWrapper<T> getDefault(String event, Class<T> type, boolean multiProcess) {
        return get(event);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Event<T> get(String name) {
        Event<?> event = EVENTS.get(name);
        if (event == null) {
            event = new Event<>();
            EVENTS.put(name, event);
        }
        return (Event<T>) event;
    }

    /** A posted value with its sequence number, so that null values and old values can be told apart. */
    private static final class Posted {
        final long seq;
        final Object value;

        Posted(long seq, Object value) {
            this.seq = seq;
            this.value = value;
        }
    }

    private static final class Event<T> implements LiveDataWrapper<T> {
        private final MutableLiveData<Posted> data = new MutableLiveData<>();
        private long seq;
        private long stickyFrom;

        @Override
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.setValue(new Posted(++seq, value));
            } else {
                MAIN.post(() -> data.setValue(new Posted(++seq, value)));
            }
        }

        @Override
        public void postStickyToCurrentProcess(T value) {
            post(value);
        }

        @Override
        public void resetSticky() {
            stickyFrom = seq;
        }

        @Override
        public void observe(LifecycleOwner owner, ObserverWrapper<T> observer) {
            data.observe(owner, bind(observer, observer.sticky));
        }

        @Override
        public void observeSticky(LifecycleOwner owner, ObserverWrapper<T> observer) {
            data.observe(owner, bind(observer, true));
        }

        @Override
        public void observeForever(ObserverWrapper<T> observer) {
            data.observeForever(bind(observer, observer.sticky));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void removeObserver(ObserverWrapper<T> observer) {
            if (observer.bound != null) {
                data.removeObserver((Observer<Posted>) observer.bound);
                observer.bound = null;
            }
        }

        @SuppressWarnings("unchecked")
        private Observer<Posted> bind(ObserverWrapper<T> observer, boolean sticky) {
            removeObserver(observer);
            final long after = sticky ? stickyFrom : seq;
            Observer<Posted> bound = posted -> {
                if (posted != null && posted.seq > after) {
                    observer.onChanged((T) posted.value);
                }
            };
            observer.bound = bound;
            return bound;
        }
    }
}

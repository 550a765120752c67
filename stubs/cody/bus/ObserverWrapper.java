// Stand-in for ElegantBus (cody.bus.ObserverWrapper): an observer of one bus event.
package cody.bus;

public abstract class ObserverWrapper<T> {
    final boolean sticky;
    Object bound;

    public ObserverWrapper() {
        this(false);
    }

    /** sticky: also receive the value posted before this observer was added. */
    public ObserverWrapper(boolean sticky) {
        this.sticky = sticky;
    }

    public abstract void onChanged(T value);
}

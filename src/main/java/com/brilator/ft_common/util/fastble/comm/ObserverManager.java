/*
 * A single instance keeps a list of observers. notifyObserver calls each registered observer's
 * disConnected with the device, in registration order, on the caller's thread.
 */
package com.brilator.ft_common.util.fastble.comm;

import com.brilator.ft_common.util.fastble.data.BleDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens that a device dropped its connection on its own.
 */
public class ObserverManager {
    public interface Observer {
        void disConnected(BleDevice bleDevice);
    }

    private static final ObserverManager instance = new ObserverManager();
    /**
     * Observers can be added while a notification loop runs; the loop sees the list as it was when
     * it began.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void notifyObserver(BleDevice bleDevice) {
        for (Observer observer : observers) {
            observer.disConnected(bleDevice);
        }
    }
}

/*
 * Returns one network service proxy per requested interface type, building it on the first request
 * and reusing it afterwards through a static cache.
 */
package datasource.implemention;

import com.alibaba.ailabs.tg.network.GeniusNetwork;

import java.util.HashMap;

public class NetworkManager {
    private static HashMap<Class, Object> serviceCache = new HashMap<>();
    public static <T> T getService(Class<T> serviceClass)
    {
        // A cache miss builds a fresh client and stores its proxy, so later calls for the same
        // class skip building.
        Object service = serviceCache.get(serviceClass);
        if (service == null) {
            service = new GeniusNetwork.Builder().build().create(serviceClass);
            serviceCache.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}

// Stand-in for the IoT home SDK's IThingDevicePlugin: OTA services and the device cache (products and devices by id).
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingOTAService;
import com.calverex.smart.sdk.bean.ProductBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface IThingDevicePlugin {
    IThingOTAService newOTAServiceInstance(String devId);

    DeviceCache getThingSmartDeviceInstance();

    class DeviceCache {
        private final Map<String, ProductBean> products = new LinkedHashMap<>();
        private final Map<String, DeviceRespBean> devices = new LinkedHashMap<>();

        public synchronized void addProductList(List<ProductBean> list) {
            for (ProductBean p : list) products.put(p.id, p);
        }

        public synchronized void addDevList(List<DeviceRespBean> list) {
            for (DeviceRespBean d : list) devices.put(d.devId, d);
        }
    }
}

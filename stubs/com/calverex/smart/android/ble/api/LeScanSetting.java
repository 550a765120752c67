// Stand-in for the IoT home SDK's LeScanSetting.
package com.calverex.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

public class LeScanSetting {
    public long timeout;
    public boolean repeatFilter;
    public final List<ScanType> scanTypes = new ArrayList<>();

    public static class Builder {
        private final LeScanSetting setting = new LeScanSetting();

        public Builder setTimeout(long timeout) {
            setting.timeout = timeout;
            return this;
        }

        public Builder addScanType(ScanType type) {
            setting.scanTypes.add(type);
            return this;
        }

        public Builder setRepeatFilter(boolean repeatFilter) {
            setting.repeatFilter = repeatFilter;
            return this;
        }

        public LeScanSetting build() {
            return setting;
        }
    }
}

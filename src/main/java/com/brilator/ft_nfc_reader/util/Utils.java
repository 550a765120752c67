package com.brilator.ft_nfc_reader.util;

import com.brilator.ft_resources.R;

public class Utils {

    /**
     * The icon of an action code: 1 start, 2 pause, 3 dock, 4 locate; 0 (no icon) for other codes.
     */
    public static int getTypeIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_device_start;
            case 2:
                return R.drawable.ic_device_pause;
            case 3:
                return R.drawable.ic_charge;
            case 4:
                return R.drawable.ic_locate;
            default:
                return 0;
        }
    }
}

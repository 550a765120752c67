// Stand-in for the IoT home SDK's HomeBeanConverter: turns a home detail response into a HomeBean.
package com.calverex.sdk.home;

import com.calverex.sdk.home.bean.HomeResponseBean;
import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.ArrayList;

public class HomeBeanConverter {
    public static HomeBean convert(HomeResponseBean response) {
        HomeBean bean = new HomeBean();
        bean.homeId = response.id;
        if (response.rooms != null) {
            bean.rooms = new ArrayList<>(response.rooms);
        }
        return bean;
    }
}

// Stand-in for the IoT home SDK's MicroServiceManager: finds a service by its interface name. It serves the relation
// service, whose current home is the signed-in user's home of ThingCloud (0 when nobody is signed in); other names
// give null.
package com.calverex.smart.api.service;

import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.home.sdk.ThingCloud;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final AbsRelationService relation = new AbsRelationService() {
        @Override
        public long getCurrentGid() {
            return ThingCloud.currentHomeId();
        }
    };

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public Object findServiceByInterface(String name) {
        return AbsRelationService.class.getName().equals(name) ? relation : null;
    }
}

// Stand-in for the IoT home SDK's AbsRelationService: the app's current home (group) id.
package com.calverex.smart.commonbiz.relation.api;

public abstract class AbsRelationService {
    public abstract long getCurrentGid();
}

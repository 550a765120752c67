/*
 * Plain serializable holder for one device record: string identifiers, product and category
 * descriptors, two int codes, two boolean flags, a modification time kept as a string, and three
 * attached objects for property, map and area data. It has no logic of its own. Every field starts
 * at null, 0 or false until its setter runs, and each getter returns the stored value or reference
 * unchanged. Because the class implements Serializable, Java serialization of an instance also
 * needs IotProperty, MapData and AreaInfoProperty to be serializable at runtime, or writing fails
 * with NotSerializableException.
 */
package com.brilator.neakasa.data.model;

import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty;
import com.brilator.neakasa.data.model.iot_property.IotProperty;
import com.brilator.neakasa.data.model.iot_property.MapData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and data serialized before such a change no longer deserializes.
 */
public class IotDeviceDTO implements Serializable {
    /**
     * Every String field is stored exactly as given: setters neither trim nor validate, and null
     * is accepted.
     */
    private String identityId;
    private String iotId;
    private String deviceName;
    private String productKey;
    private String productName;
    private String productImage;
    private String productModel;
    private String categoryKey;
    private String categoryImage;
    private String panelPageRouterUrl;
    private String nickName;
    private String netType;
    private String thingType;
    /**
     * status and owned are kept as raw ints; nothing here checks their range or maps them to named
     * values.
     */
    private int status;
    private int owned;
    private String nodeType;
    private String identityAlias;
    /**
     * Bean introspection exposes this flag as the property "isSubDevice" through isIsSubDevice and
     * setIsSubDevice. isVoiceDownUpdate below is exposed as "voiceDownUpdate", so the two booleans
     * follow different naming patterns.
     */
    private boolean isSubDevice;
    /**
     * Kept as the string it was given; nothing in this class parses, compares or orders it.
     */
    private String gmtModified;
    /**
     * The three nested objects are held by reference. A getter hands out the same instance, so a
     * change made through it shows up in this DTO and in any other holder of that object.
     */
    private IotProperty property;
    private MapData mapData;
    private AreaInfoProperty areaInfoProperty;
    private boolean isVoiceDownUpdate;

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setPanelPageRouterUrl(String panelPageRouterUrl) {
        this.panelPageRouterUrl = panelPageRouterUrl;
    }

    public String getPanelPageRouterUrl() {
        return panelPageRouterUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getNetType() {
        return netType;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    public String getThingType() {
        return thingType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getOwned() {
        return owned;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIsSubDevice(boolean isSubDevice) {
        this.isSubDevice = isSubDevice;
    }

    public boolean isIsSubDevice() {
        return isSubDevice;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public IotProperty getProperty() {
        return property;
    }

    public boolean isVoiceDownUpdate() {
        return isVoiceDownUpdate;
    }

    /**
     * The setter assigns the field without "this.", which works only because the parameter name
     * differs from the field name.
     */
    public void setVoiceDownUpdate(boolean voiceDownUpdate) {
        isVoiceDownUpdate = voiceDownUpdate;
    }

    public void setProperty(IotProperty property) {
        this.property = property;
    }

    public MapData getMapData() {
        return mapData;
    }

    public void setMapData(MapData mapData) {
        this.mapData = mapData;
    }

    public AreaInfoProperty getAreaInfoProperty() {
        return areaInfoProperty;
    }

    public void setAreaInfoProperty(AreaInfoProperty areaInfoProperty) {
        this.areaInfoProperty = areaInfoProperty;
    }
}

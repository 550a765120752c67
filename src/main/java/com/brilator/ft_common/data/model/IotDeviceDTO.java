/*
 * Holds one IoT device's identity, product and status fields, plus four nested objects
 * (IotProperty, CatProperty, MapData, AreaInfoProperty) filled from remote device responses. The
 * class offers two ways to duplicate it. clone() builds a new instance and calls clone() on each
 * nested object that is present. copy(source) overwrites this instance's scalar fields in place
 * and passes the source's property and catProperty, with this object as target, to parser sync
 * methods. Their coverage differs: copy leaves mapData and areaInfoProperty as they were, and
 * neither method carries isVoiceDownUpdate, so choose the one whose fields you need.
 */
package com.brilator.ft_common.data.model;

import com.brilator.ft_common.data.model.cat.CatProperty;
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty;
import com.brilator.ft_common.data.model.iot_property.Cloneable;
import com.brilator.ft_common.data.model.iot_property.Copy;
import com.brilator.ft_common.data.model.iot_property.IotProperty;
import com.brilator.ft_common.data.model.iot_property.MapData;
import com.brilator.ft_common.data.model.property_parse.CatBinParser;
import com.brilator.ft_common.data.model.property_parse.SweepRobotParser;

import java.io.Serializable;

/**
 * 声明：IoT设备数据模型
 */
public class IotDeviceDTO implements Serializable, Cloneable<IotDeviceDTO>, Copy<IotDeviceDTO> {


    /**
     * 身份标识
     */
    private String identityId;

    private String iotId;

    /**
     * 设备名称 deviceName
     */
    private String deviceName;

    /**
     * 产品key productKey
     */
    private String productKey;

    /**
     * 产品名称 productName
     */
    private String productName;

    /**
     * 产品图片 productImage
     */
    private String productImage;

    /**
     * 产品型号 productModel
     */
    private String productModel;

    /**
     * 设备分类标识
     */
    private String categoryKey;

    /**
     * nullable
     * 设备分类图片
     */
    private String categoryImage;

    /**
     * 设备面板路由地址
     */
    private String panelPageRouterUrl;

    /**
     * 设备昵称
     */
    private String nickName;

    /**
     * 设备连接类型
     */
    private String netType;

    /**
     * 物模型描述
     */
    private String thingType;

    /**
     * 设备状态
     */
    private int status;
    /**
     * 是否是本人授权的设备
     */
    private int owned;

    /**
     * 设备别名
     */
    private String identityAlias;

    /**
     * 是否是子设备
     */
    private boolean isSubDevice;

    /**
     * 设备信息更新时间
     */
    private String gmtModified;

    /**
     * 节点类型
     */
    private String nodeType;

    /***************************************** 访问远程设备获取返回信息 *******************************/

    /**
     * 其他属性
     */
    private IotProperty property;

    /**
     * 4G猫属性 接受访问返回属性
     */
    private CatProperty catProperty;

    /**
     * 是否是语音下发后直接更新
     */
    private boolean isVoiceDownUpdate;

    /**
     * clone() duplicates this when it is non-null, but copy() never touches it, so an instance
     * that is copied into keeps its own map data.
     */
    private MapData mapData;

   /**
    * Like mapData, this is cloned by clone() and left as it is by copy().
    */
   private AreaInfoProperty areaInfoProperty;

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

    public CatProperty getCatProperty() {
        return catProperty;
    }

    public void setCatProperty(CatProperty catProperty) {
        this.catProperty = catProperty;
    }

    public boolean isVoiceDownUpdate() {
        return isVoiceDownUpdate;
    }

    /**
     * Neither clone() nor copy() reads this flag, so it stays on the instance it was set on and a
     * clone starts with false.
     */
    public void setVoiceDownUpdate(boolean voiceDownUpdate) {
        isVoiceDownUpdate = voiceDownUpdate;
    }

    /**
     * Stores the reference as given; unlike copy(), no parser takes part here.
     */
    public void setProperty(IotProperty iotProperty) {
        this.property = iotProperty;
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

    @Override
    public IotDeviceDTO clone() {
        // Builds a fresh instance through the constructor rather than Object.clone, so every field
        // has to be listed here by hand; a new field that is left out keeps its default value in
        // the clone.
        IotDeviceDTO dto = new IotDeviceDTO();
        dto.identityId = identityId;
        dto.iotId = iotId;
        dto.deviceName = deviceName;
        dto.productKey = productKey;
        dto.productName = productName;
        dto.productImage = productImage;
        dto.productModel = productModel;
        dto.categoryKey = categoryKey;
        dto.categoryImage = categoryImage;
        dto.panelPageRouterUrl = panelPageRouterUrl;
        dto.nickName = nickName;
        dto.netType = netType;
        dto.thingType = thingType;
        dto.status = status;
        dto.owned = owned;
        dto.identityAlias = identityAlias;
        dto.isSubDevice = isSubDevice;
        dto.gmtModified = gmtModified;
        dto.nodeType = nodeType;
        // Each nested object is cloned only when present; a null stays null in the result instead
        // of causing a call on null.
        if (property != null) dto.property = property.clone();
        if (catProperty != null) dto.catProperty = catProperty.clone();
        if (mapData != null) dto.mapData = mapData.clone();
        if (areaInfoProperty != null) dto.areaInfoProperty = areaInfoProperty.clone();
        return dto;
    }

    @Override
    public void copy(IotDeviceDTO source) {
        // Reads source without a null check, so a null source throws NullPointerException before
        // anything is written. Strings are shared by reference, and since String is immutable no
        // state is aliased.
        this.identityId = source.identityId;
        this.iotId = source.iotId;
        this.deviceName = source.deviceName;
        this.productKey = source.productKey;
        this.productName = source.productName;
        this.productImage = source.productImage;
        this.productModel = source.productModel;
        this.categoryKey = source.categoryKey;
        this.categoryImage = source.categoryImage;
        this.panelPageRouterUrl = source.panelPageRouterUrl;
        this.nickName = source.nickName;
        this.netType = source.netType;
        this.thingType = source.thingType;
        this.status = source.status;
        this.owned = source.owned;
        this.identityAlias = source.identityAlias;
        this.isSubDevice = source.isSubDevice;
        this.gmtModified = source.gmtModified;
        this.nodeType = source.nodeType;

        // Instead of assigning source.property directly, this hands it together with this object
        // to the parser's sync method, which decides what lands here; when source.property is null
        // nothing is called and this.property keeps its current value.
        if (source.property != null)
            SweepRobotParser.INSTANCE.syncSweepDeviceProperty(source.property, this);
        // Same pattern for catProperty: a null in source leaves this.catProperty unchanged instead
        // of clearing it.
        if (source.catProperty != null)
            CatBinParser.INSTANCE.syncCatBinProperty(source.catProperty, this);
    }
}

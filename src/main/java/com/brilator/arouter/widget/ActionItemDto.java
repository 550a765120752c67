/*
 * Serializable record of one device action for the app widget, passed to
 * WidgetsProvider.insertActions. Equality and hashCode rest on id, iot_id, product_key, region and
 * code. The nickname, both sort fields and the re-add flag do not count, so two items that differ
 * only in those are equal and count as duplicates in a HashSet.
 */
package com.brilator.arouter.widget;

import java.io.Serializable;

public class ActionItemDto implements Serializable {


    /**
     * id : 0
     * device_nickname : string
     * iot_id : string
     * product_key : string
     * region : string
     * code : 0
     * sort : 0
     */

    private int id;
    private String device_nickname;
    private String iot_id;
    private String product_key;
    private String region;
    private int code;
    private int sort;
    /**
     * Kept separate from sort: the full constructor and copy write the long order value here,
     * while sort changes only through setSort.
     */
    private long deviceSort;

    private boolean isReAddable;

    public ActionItemDto() {
    }

    /**
     * The long sort argument is stored in deviceSort; the int sort field keeps its default of 0.
     */
    public ActionItemDto(int id, String device_nickname, String iot_id, String product_key, String region, int code, long sort, boolean isReAddable) {
        this.id = id;
        this.device_nickname = device_nickname;
        this.iot_id = iot_id;
        this.product_key = product_key;
        this.region = region;
        this.code = code;
        this.deviceSort = sort;
        this.isReAddable = isReAddable;
    }

    /**
     * Builds a new item from the same values. Sort is not passed, so the copy's sort is 0.
     */
    public ActionItemDto copy() {
        return new ActionItemDto(id, device_nickname, iot_id, product_key, region, code, deviceSort, isReAddable);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ActionItemDto) {
            ActionItemDto model = (ActionItemDto) obj;
            boolean idEQ = model.getId() == id;
            // Calls equals on the other item's strings, so those strings must be non-null when
            // compared.
            boolean iotID = model.getIot_id().equals(iot_id);
            boolean product = model.getProduct_key().equals(product_key);
            boolean regionEQ = model.getRegion().equals(region);
            boolean codeEQ = model.getCode() == code;

            return idEQ && iotID && product && regionEQ && codeEQ;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals using the usual multiply-by-31 scheme, treating a
        // null string as 0. Example: id 1, all three strings null and code 2 give 1, 31, 961,
        // 29791, then 29791*31+2 = 923523.
        int result = id;
        result = 31 * result + (iot_id != null ? iot_id.hashCode() : 0);
        result = 31 * result + (product_key != null ? product_key.hashCode() : 0);
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + code;
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    public String getIot_id() {
        return iot_id;
    }

    public void setIot_id(String iot_id) {
        this.iot_id = iot_id;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(long deviceSort) {
        this.deviceSort = deviceSort;
    }

    public boolean isReAddable() {
        return isReAddable;
    }

    public void setReAddable(boolean reAddable) {
        isReAddable = reAddable;
    }
}

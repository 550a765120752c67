/*
 * Response that holds one string payload, given when it is built and replaceable through its
 * setter.
 */
package datasource.implemention.feiyan.resp;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class FeiyanAuthCipherCheckThenGetKeyForBLEDeviceResp extends BaseApiResponse {
    private String data;

    /**
     * The payload is stored unchanged and can be null.
     */
    public FeiyanAuthCipherCheckThenGetKeyForBLEDeviceResp(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Response for the random identifier call that holds one string payload, set when it is built.
 */
package datasource.implemention.feiyan.resp;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class FeiyanGetAuthRandomIdForBLEDeviceResp extends BaseApiResponse {
    private String data;

    public FeiyanGetAuthRandomIdForBLEDeviceResp(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

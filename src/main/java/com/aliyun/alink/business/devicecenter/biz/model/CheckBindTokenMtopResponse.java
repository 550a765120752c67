/*
 * Response wrapper for an MTOP bind-token check, built on the SDK's BaseOutDo and carrying a typed
 * Data payload. Its model field holds a list of CheckBindTokenResponse entries. Data is a
 * non-static inner class, so each instance is tied to an enclosing response.
 */
package com.aliyun.alink.business.devicecenter.biz.model;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckBindTokenMtopResponse extends BaseOutDo implements Serializable {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Narrows the return type of the inherited getData to Data.
     */
    @Override
    public Data getData() {
        return data;
    }

    public class Data extends BaseDataBean implements Serializable {
        private List<CheckBindTokenResponse> model;

        public List<CheckBindTokenResponse> getModel() {
            return model;
        }

        public void setModel(List<CheckBindTokenResponse> model) {
            this.model = model;
        }

        @Override
        public String toString() {
            return "CheckTokenResponseData{" +
                    "model=" + model +
                    '}';
        }
    }
}

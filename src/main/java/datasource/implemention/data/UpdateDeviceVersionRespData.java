/*
 * Response data type for a version update call that carries a single boolean result.
 */
package datasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateDeviceVersionRespData extends BaseDataBean implements IMTOPDataObject{
    /**
     * Starts false until the setter or deserialization sets it.
     */
    private boolean model;

    public boolean getModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }
}

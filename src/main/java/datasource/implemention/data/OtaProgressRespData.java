/*
 * Response data type that adds nothing to its base bean.
 */
package datasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OtaProgressRespData extends BaseDataBean implements IMTOPDataObject {
}

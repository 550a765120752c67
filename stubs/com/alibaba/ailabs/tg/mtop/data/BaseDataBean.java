// Stand-in for the AI-labs SDK's BaseDataBean (base of MTOP response data beans).
package com.alibaba.ailabs.tg.mtop.data;

import java.io.Serializable;

public class BaseDataBean implements Serializable {
}

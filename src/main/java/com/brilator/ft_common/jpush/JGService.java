/*
 * Declares an empty subclass of JCommonService that inherits all of its behavior.
 */
package com.brilator.ft_common.jpush;

import cn.jpush.android.service.JCommonService;

public class JGService extends JCommonService {
}

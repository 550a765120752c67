/*
 * Exposes a single SecurityBoxFactoryImpl, created along with the provider, as the
 * ISecurityBoxServiceFactory implementation. getBaseInterface names that interface, so a provider
 * lookup can match this provider to it.
 */
package com.alibaba.sdk.android.push.securitybox.alipush;

import com.alibaba.sdk.android.ams.common.securitybox.ISecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.spi.FactoryProvider;

public class AliPushSecurityBoxServiceFactoryProvider implements FactoryProvider<ISecurityBoxServiceFactory> {

    private final SecurityBoxFactoryImpl factory = new SecurityBoxFactoryImpl();

    @Override
    public ISecurityBoxServiceFactory getFactoryInstance() {
        return factory;
    }

    @Override
    public Class<ISecurityBoxServiceFactory> getBaseInterface() {
        return ISecurityBoxServiceFactory.class;
    }

}

package com.brilator.arouter;

import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.arouter.widget.WidgetServiceRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The *ServiceRef lookups through the real ARouter: with no provider at the path, every answer is empty. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLookupTest {
    @Test
    public void unregisteredProviderAnswersEmpty() {
        ARouter.init(RuntimeEnvironment.getApplication());
        WidgetServiceRef ref = WidgetServiceRef.getInstance();
        assertNull(ref.widgetsProvider);
    }
}

package com.brilator.arouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The route table through the real ARouter: every RouterMap path is in the table; a routed screen
 * that is in the build opens from its path, a provider is served from its path, and a path whose
 * class is not in the build yet has no route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    @Test
    public void pathsResolveToTheirClasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteTable.register();
        ARouter.init(app);
        // ARouter's own services come from the same registration.
        assertTrue(ARouter.getInstance().build("/arouter/service/autowired").navigation() instanceof AutowiredService);

        Set<String> tabled = new HashSet<>();
        for (String[] route : RouteTable.ACTIVITIES) {
            tabled.add(route[0]);
            if (inBuild(route[1])) {
                ARouter.getInstance().build(route[0]).navigation();
                assertEquals(route[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertThrows(NoRouteFoundException.class, () -> LogisticsCenter.completion(ARouter.getInstance().build(route[0])));
            }
        }
        for (String[] route : RouteTable.PROVIDERS) {
            tabled.add(route[0]);
            if (inBuild(route[1])) {
                assertTrue(Class.forName(route[1]).isInstance(ARouter.getInstance().build(route[0]).navigation()));
            } else {
                assertThrows(NoRouteFoundException.class, () -> LogisticsCenter.completion(ARouter.getInstance().build(route[0])));
            }
        }
        for (Field path : RouterMap.class.getFields()) {
            if (!path.getName().equals("jPushProvider")) {
                assertTrue(path.getName(), tabled.contains((String) path.get(null)));
            }
        }
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

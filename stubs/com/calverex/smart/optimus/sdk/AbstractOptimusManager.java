// Stand-in for the IoT home SDK's optimus module base: a module names itself and its version and is initialised with the app context.
package com.calverex.smart.optimus.sdk;

import android.content.Context;

public abstract class AbstractOptimusManager {
    public abstract Object identifier();

    public abstract String version();

    public abstract void init(Context context);
}

// Stand-in for MiPush internals (com.xiaomi.push.service.ap): the connection of a client and its states.
package com.xiaomi.push.service;

public class ap {
    public enum c {
        unbind, binding, binded
    }

    public static class b {
        /** Told when the client's state changes from one to the other, with the reason code. */
        public interface a {
            void a(c oldState, c newState, int reason);
        }
    }
}

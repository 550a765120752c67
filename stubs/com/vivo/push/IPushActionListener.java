// Stand-in for vivo push (com.vivo.push.IPushActionListener): the result of turning push on.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

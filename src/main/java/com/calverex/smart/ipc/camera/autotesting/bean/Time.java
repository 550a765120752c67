/*
 * Serializable holder for two int values, await and prepare, which can be built through the
 * two-argument constructor or through the no-arg constructor plus setters.
 */
package com.calverex.smart.ipc.camera.autotesting.bean;

import java.io.Serializable;

public class Time implements Serializable {
    private int await;
    private int prepare;

    public Time() {
    }

    public Time(int await, int prepare) {
        this.await = await;
        this.prepare = prepare;
    }

    public int getAwait() {
        return await;
    }

    public void setAwait(int await) {
        this.await = await;
    }

    public int getPrepare() {
        return prepare;
    }

    public void setPrepare(int prepare) {
        this.prepare = prepare;
    }
}

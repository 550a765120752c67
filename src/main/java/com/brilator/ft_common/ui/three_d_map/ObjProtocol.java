/*
 * Lifecycle of a GL-drawn object: program and buffer setup, data upload, uniforms, bounds,
 * drawing, release.
 */
package com.brilator.ft_common.ui.three_d_map;

public interface ObjProtocol {
    void prepareProgram();

    void prepareVertexBuffer();

    int getProgram();

    void bindData();

    void setUniform();

    float[] getBounds();

    void render();

    void releaseBuffer();
}

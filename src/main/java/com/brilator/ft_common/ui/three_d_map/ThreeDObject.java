/*
 * Base for objects drawn with OpenGL ES 3.0. It keeps a program, a vertex array, a vertex buffer
 * and an optional element buffer, and it can test a ray against the object's axis-aligned box. A
 * subclass links its shaders through prepareProgram(vertex, frag), and prepareVertexBuffer creates
 * the vertex array and buffer for the subclass's bindData to fill. render then activates the
 * program, lets the subclass set uniforms and textures, and draws. Every GL call needs a GL
 * context current on the calling thread.
 */
package com.brilator.ft_common.ui.three_d_map;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.ui.three_dimension_map.HelpUtils;
import com.brilator.ft_common.ui.three_dimension_map.ShaderUtils;

public abstract class ThreeDObject implements ObjProtocol {
    /**
     * One-element arrays receive GL handles from the glGen calls. A value of 0 means no handle has
     * been generated yet.
     */
    protected final int[] vertexObj = new int[1];
    protected final int[] vboObj = new int[1];
    protected final int[] eboObj = new int[1];
    /**
     * Stays -1 until prepareProgram runs; use() rejects any value that is not above 0.
     */
    private int program = -1;
    public boolean isProgramCreated = false;
    protected int vertexCount = 0;
    protected int elementCount = 0;
    public boolean isSelected = false;
    protected float ratio;
    protected final float[] mTransformMatrix = new float[16];

    @Override
    public void prepareVertexBuffer() {
        // Both objects are created and then left unbound. The data and attribute layout are set
        // later by the subclass's bindData.
        GLES30.glGenVertexArrays(1, vertexObj, 0);
        GLES30.glBindVertexArray(vertexObj[0]);
        GLES30.glGenBuffers(1, vboObj, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboObj[0]);
        GLES30.glBindVertexArray(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    protected void prepareProgram(String vertex, String frag) {
        program = HelpUtils.loadProgram(MainApplication.getInstance(), vertex, frag);
        isProgramCreated = true;
    }

    @Override
    public int getProgram() {
        return program;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;

    }

    public void use() {
        if (program <= 0) {
            throw new RuntimeException("please link program first");
        }
        GLES30.glUseProgram(program);

    }

    public void setMatrix(float[] matrix) {
        use();
        ShaderUtils.setMat4(program, "modelMatrix", matrix);
    }

    @Override
    public void render() {
        use();
        setUniform();
        bindTexture();
        GLES30.glBindVertexArray(vertexObj[0]);
        // Once an element buffer exists, drawing uses 16-bit indices; without one, vertexCount
        // vertices are drawn as triangles. Either path throws when its count is not positive.
        if (eboObj[0] > 0){
            if (elementCount<=0){
                throw new RuntimeException("please sign element index count");
            }
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, elementCount, GLES30.GL_UNSIGNED_SHORT, 0);
        }else {
            if (vertexCount<=0){
                throw new RuntimeException("please sign vertex count");
            }
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES,0,vertexCount);
        }
        // Unbinding afterwards leaves no vertex array or program active for the next object's
        // calls.
        GLES30.glBindVertexArray(0);
        GLES30.glUseProgram(0);
    }

    @Override
    public void releaseBuffer() {
        // Only handles above 0 are deleted, so objects that were never prepared are skipped.
        if (vertexObj[0]>0){
            GLES30.glDeleteVertexArrays(1,vertexObj,0);
        }
        if (vboObj[0]>0){
            GLES30.glDeleteBuffers(1,vboObj,0);
        }
        if (eboObj[0]>0){
            GLES30.glDeleteBuffers(1,eboObj,0);
        }
        if (program>0){
            GLES30.glDeleteProgram(program);
        }
    }

    public void setBitmap(Bitmap bitmap,int w,int h) {

    }

    /**
     * Called by render on every draw, just before the vertex array is bound; it does nothing here.
     */
    public void bindTexture() {

    }

    /**
     * Scratch arrays reused by intersectRay.
     */
    private final float[] inv = new float[16];
    private final float[] rayOrigin = new float[4];
    private final float[] rayDirection = new float[4];
    private float mIntersectionT;

    /**
     * Slab test of the ray against the axis-aligned box from getBounds(). Each axis narrows
     * [t_min, t_max], and the ray hits while that range stays non-empty and not wholly behind the
     * origin.
     */
    public boolean intersectRay(float[] origin, float[] direction) {
        // The ray is mapped by the inverse of mTransformMatrix, which is set to identity here, so
        // the ray reaches the box test unchanged.
        Matrix.setIdentityM(mTransformMatrix, 0);
        Matrix.invertM(inv, 0, mTransformMatrix, 0);

        rayOrigin[0] = origin[0];
        rayOrigin[1] = origin[1];
        rayOrigin[2] = origin[2];
        // w = 1 makes the origin a point. The direction gets w = 0, so a translation cannot move
        // it.
        rayOrigin[3] = 1f;

        rayDirection[0] = direction[0];
        rayDirection[1] = direction[1];
        rayDirection[2] = direction[2];
        rayDirection[3] = 0f;

        Matrix.multiplyMV(rayOrigin, 0, inv, 0, rayOrigin, 0);
        Matrix.multiplyMV(rayDirection, 0, inv, 0, rayDirection, 0);

        // The direction vector should be normalized after transformation
        normalize(rayDirection);

        float[] bounds = getBounds();
        float t_min = -Float.MAX_VALUE;
        float t_max = Float.MAX_VALUE;

        for (int i = 0; i < 3; i++) {
            float min = bounds[i];
            float max = bounds[i + 3];

            // A direction component under 1e-6 counts as parallel to that slab. The ray then
            // misses unless its origin lies between the two planes.
            if (Math.abs(rayDirection[i]) < 1e-6) {
                if (rayOrigin[i] < min || rayOrigin[i] > max) {
                    return false;
                }
            } else {
                // These are the entry and exit distances for this axis, and min/max put them in
                // order when the direction is negative. For example, origin z -10, direction z 1
                // and bounds 0..300 give t1 10 and t2 310.
                float t1 = (min - rayOrigin[i]) / rayDirection[i];
                float t2 = (max - rayOrigin[i]) / rayDirection[i];
                t_min = Math.max(t_min, Math.min(t1, t2));
                t_max = Math.min(t_max, Math.max(t1, t2));

                if (t_min > t_max || t_max < 0) {
                    return false;
                }
            }
        }
        // Stores the nearest entry distance, which is negative when the origin is already inside
        // the box.
        mIntersectionT = t_min;
        return true;
    }

    /**
     * Scales x, y and z to unit length in place; a zero vector is left as it is.
     */
    private void normalize(float[] v) {
        float x = v[0];
        float y = v[1];
        float z = v[2];
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length > 0) {
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
        }
    }

    public float getIntersectionT() {
        return mIntersectionT;
    }
}

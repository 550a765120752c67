/*
 * Builds a box for a straight wall between two points. The wall runs along x or y, is 100 units
 * thick and rises 300 units in z. Its eight corners are kept in vertexData and drawn through 36
 * 16-bit indices. bindData uploads both to the buffers created by ThreeDObject and describes
 * attribute 0 as three floats per vertex. getBounds rebuilds the box from the same corners for the
 * ray test, and setUniform passes the selection state to the shader.
 */
package com.brilator.ft_common.ui.three_d_map;

import android.opengl.GLES30;

import com.brilator.ft_common.ui.three_dimension_map.ShaderUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WallObject extends ThreeDObject {
    /**
     * Eight corners of x, y, z. The first four lie at z 0 and the next four at z 300, in the same
     * order.
     */
    private final float[] vertexData = new float[24];
    /**
     * The corners widened to x, y, z, 1 for the bounds scan: 8 × 4 floats.
     */
    private final float[] transformData = new float[32];
    /**
     * Holds minX, minY, minZ, maxX, maxY, maxZ, refilled and returned by each getBounds call.
     */
    private final float[] bounds = new float[6];
    /**
     * Twelve triangles, two per face: bottom, top, then the four sides. Corners 0–3 lie at z 0 and
     * corners 4–7 at z 300.
     */
    private final short[] indices = new short[]{
            0,1,3,3,2,0, 4,5,7,7,6,4, 0,4,5,5,1,0, 1,5,7,7,3,1,3,7,6,6,2,3,4,0,2,2,6,4
    };

    public WallObject(int startX, int startY, int endX, int endY) {


        // A wall along y spans startX ± 50. For example, (200, 0)→(200, 500) puts corners at x 150
        // and 250 and at y 0 and 500. A wall along x does the same with y. When neither coordinate
        // matches, vertexData stays all zeros.
        if (startX == endX) {
            vertexData[0] = startX - 50;
            vertexData[1] = startY;
            vertexData[2] = 0f;

            vertexData[3] = startX + 50;
            vertexData[4] = startY;
            vertexData[5] = 0f;

            vertexData[6] = startX - 50;
            vertexData[7] = endY;
            vertexData[8] = 0f;

            vertexData[9] = startX + 50;
            vertexData[10] = endY;
            vertexData[11] = 0f;

            vertexData[12] = startX - 50;
            vertexData[13] = startY;
            vertexData[14] = 300f;

            vertexData[15] = startX + 50;
            vertexData[16] = startY;
            vertexData[17] = 300f;

            vertexData[18] = startX - 50;
            vertexData[19] = endY;
            vertexData[20] = 300f;

            vertexData[21] = startX + 50;
            vertexData[22] = endY;
            vertexData[23] = 300f;
        } else if (startY == endY) {
            vertexData[0] = startX;
            vertexData[1] = startY - 50;
            vertexData[2] = 0f;

            vertexData[3] = startX;
            vertexData[4] = startY + 50;
            vertexData[5] = 0f;

            vertexData[6] = endX;
            vertexData[7] = startY - 50;
            vertexData[8] = 0f;

            vertexData[9] = endX;
            vertexData[10] = startY + 50;
            vertexData[11] = 0f;

            vertexData[12] = startX;
            vertexData[13] = startY - 50;
            vertexData[14] = 300f;

            vertexData[15] = startX;
            vertexData[16] = startY + 50;
            vertexData[17] = 300f;

            vertexData[18] = endX;
            vertexData[19] = startY - 50;
            vertexData[20] = 300f;

            vertexData[21] = endX;
            vertexData[22] = startY + 50;
            vertexData[23] = 300f;
        }
        // render uses elementCount 36, because bindData creates the element buffer.
        vertexCount = vertexData.length;
        elementCount = indices.length;
    }

    @Override
    public void prepareProgram() {
        super.prepareProgram("wall_vertex", "wall_frag");
    }

    @Override
    public void bindData() {
        GLES30.glBindVertexArray(vertexObj[0]);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboObj[0]);
        // 24 floats take 96 bytes, and the 36 shorts below take 72 bytes.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexData.length * 4, FloatBuffer.wrap(vertexData), GLES30.GL_STATIC_DRAW);
        // The element buffer is generated and bound while the vertex array is bound, so the array
        // records it.
        GLES30.glGenBuffers(1, eboObj, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, eboObj[0]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, indices.length * 2, ShortBuffer.wrap(indices), GLES30.GL_STATIC_DRAW);
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 3 * 4, 0);
        GLES30.glBindVertexArray(0);
        // The element buffer is unbound only after the vertex array, so the array keeps its own
        // element binding.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void setUniform() {
        // The shader receives 2 for a selected wall and 1 otherwise.
        int type = isSelected ? 2 : 1;
        ShaderUtils.setInt(getProgram(), "type", type);
    }


    @Override
    public float[] getBounds() {
        // Copies each of the 8 corners into transformData with w = 1.
        for (int i = 0; i < vertexData.length / 3; i++) {
            transformData[i * 4] = vertexData[i * 3];
            transformData[i * 4 + 1] = vertexData[i * 3 + 1];
            transformData[i * 4 + 2] = vertexData[i * 3 + 2];
            transformData[i * 4 + 3] = 1.0f;
        }

        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;

        // 遍历所有顶点，找到最大值和最小值
        for (int i = 0; i < transformData.length / 4; i++) {
            // 每个顶点由 4 个坐标组成
            float x = transformData[i * 4];
            float y = transformData[i * 4 + 1];
            float z = transformData[i * 4 + 2];

            // 更新最大值和最小值
            maxX = (x > maxX) ? x : maxX;
            minX = (x < minX) ? x : minX;
            maxY = (y > maxY) ? y : maxY;
            minY = (y < minY) ? y : minY;
            maxZ = (z > maxZ) ? z : maxZ;
            minZ = (z < minZ) ? z : minZ;
        }

        // 将最大值和最小值存入 bounds 数组中
        bounds[0] = minX;
        bounds[1] = minY;
        bounds[2] = minZ;
        bounds[3] = maxX;
        bounds[4] = maxY;
        bounds[5] = maxZ;
        return bounds;
    }
}

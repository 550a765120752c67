package com.brilator.ft_common.ui.map_view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;

public class JMapV2 extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private int batteryLevel = 100;
    private boolean isBackCharging = false;     // 是否是返充
    private boolean isFaulting = false;         // 是否是故障中

    private final PathMeasure pathMeasure = new PathMeasure();
    private final float[] pos = new float[2];
    private final float[] tan = new float[2];
    private final float[] matrixValues;

    private int lastRobotPosX;
    private int lastRobotPosY;
    // 前一步
    private int lastPreRobotPosX;
    private int lastPreRobotPosY;

    private final int[] chargeHandlePos;

    // 放大矩阵
    private final Matrix matrix;
    private Bitmap chargeStationForbidZone;
    private RectF bitmapRect;
    // 消除缩放
    private Matrix withoutScaleMatrix;
    // 机械图标图片
    private Bitmap machineBm;
    // 是否充电中
    private boolean isCharging = false;
    // 充电站禁区半径
    private int chargeForbidAreaRadius;
    // 是否清扫中
    private boolean isCleaning = false;
    // 机器人图标绘制区域矩阵
    private final Matrix forbidMatrix;
    private float circleInner;
    private Paint elementPaint;
    private int i2;
    private JMapEditMode currentMode;

    private void drawIcon(Canvas canvas) {
        // 未获取到机械位置或异常时不进行绘制
        int x = 0, y = 0;
        int preRobotX = 0, preRobotY = 0;
        if (lastRobotPosX != -1 && lastRobotPosY != -1) {
            Point robotPos = convertWorldLocToCanvasLoc(lastRobotPosX, lastRobotPosY);
            x = robotPos.x;
            y = robotPos.y;
        }
        if (lastPreRobotPosX != -1 && lastPreRobotPosY != -1) {
            Point preRobotPos = convertWorldLocToCanvasLoc(lastPreRobotPosX, lastPreRobotPosY);
            preRobotX = preRobotPos.x;
            preRobotY = preRobotPos.y;
        }
        // Skips drawing when no valid position was converted (both stay 0), but also when the
        // robot maps exactly to canvas 0,0.
        if (x == 0 && y == 0) return;
        // 获取图纸视觉逆向旋转
        float maintaiendDegree = getRotateDegree();
        // 计算图标相对地图是否有偏移角
        int noAreDegree = 0;
        // The heading is only computed when both previous coordinates are nonzero; otherwise it
        // stays 0 and only the 90° offset applies.
        if (preRobotX != 0 && preRobotY != 0)
            noAreDegree = (int) cosDegreeByCenter(preRobotX, preRobotY, preRobotX + 400, preRobotY, x, y);
        // 图标默认角度补偿
        noAreDegree += 90;
        if (isCharging) {
            // The charge handle position replaces the robot position only when both coordinates
            // are nonzero.
            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                x = chargeHandlePos[0];
                y = chargeHandlePos[1];
            }

            // 充电时再绘制充电区域禁区
            drawChargeForbidRect(x, y, canvas);

            // Converts to screen pixels before the canvas matrix is reset below, so the icon keeps
            // a fixed size at any zoom.
            Point chargePos = getAfterCanvasScaleAndTransPos(x, y);
            x = chargePos.x;
            y = chargePos.y;

            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            // At full charge a static ring is drawn instead of the pulse, which
            // drawIconByPointAndAngle skips when batteryLevel is 100.
            if (batteryLevel == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(x, y, 53f, elementPaint);
            }
            // 绘制机械图标或点
            drawIconByPointAndAngle(canvas, (int) maintaiendDegree + noAreDegree, 48f, x, y);
        } else {
            // 其他状态绘制小机械图标或定位点
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point robotPos = getAfterCanvasScaleAndTransPos(x, y);
            drawIconByPointAndAngle(canvas, (int) maintaiendDegree + noAreDegree, 24f, robotPos.x, robotPos.y);
        }
    }

    /**
     * 绘制行进路过轨迹点
     *
     * @param len    路径起点到当前点的长度
     * @param canvas 画布
     */
    private void drawPathSegment(float len, Canvas canvas) {
        pathMeasure.getPosTan(len, pos, tan);
        // Tangent angle in degrees plus the same 90° offset as drawIcon; a tangent of (1,0) gives
        // 90.
        final float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI) + 90;
        Point robotPos = getAfterCanvasScaleAndTransPos(pos[0], pos[1]);
        int x = robotPos.x, y = robotPos.y;
        withoutScaleMatrix.reset();
        // Rotates about the icon centre in screen pixels, since the matrix has no map scaling.
        withoutScaleMatrix.setRotate(degrees, x, y);
        canvas.setMatrix(withoutScaleMatrix);
        // A 96x96 pixel square centred on the point.
        bitmapRect.set(x - 48, y - 48, x + 48, y + 48);
        canvas.drawBitmap(machineBm, null, bitmapRect, null);
    }

    /**
     * 绘制充电站禁区圆
     *
     * @param x      禁区圆X位置
     * @param y      禁区圆Y位置
     * @param canvas 画布
     */
    private void drawChargeForbidRect(int x, int y, Canvas canvas) {
        if (currentMode == JMapEditMode.AddForbidArea) {
            withoutScaleMatrix.reset();
            // Uses the map matrix, so chargeForbidAreaRadius is in map units and scales with zoom.
            withoutScaleMatrix.set(matrix);
            canvas.setMatrix(withoutScaleMatrix);
            bitmapRect.set(x - chargeForbidAreaRadius, y - chargeForbidAreaRadius,
                    x + chargeForbidAreaRadius, y + chargeForbidAreaRadius);
            canvas.drawBitmap(chargeStationForbidZone, null, bitmapRect, null);
        }
    }

    /**
     * 指定绘制点和角度绘制机械角标
     *
     * @param canvas        画布
     * @param startArcAngle 绘制机械角标角度
     * @param startArcSize  绘制定位点半径
     * @param x             绘制X
     * @param y             绘制Y
     */
    private void drawIconByPointAndAngle(Canvas canvas, int startArcAngle, float startArcSize, final int x, final int y) {
        // Paired with restore so the rotation does not leak into later drawing.
        canvas.save();
        if (startArcAngle != 0) canvas.rotate(startArcAngle, x, y);

        if (machineBm != null) {
            // Radius grows by 1 per draw and wraps from above 75 back to 24, so the pulse restarts
            // every 52 frames.
            circleInner += 1;
            if (circleInner > 75f) circleInner = 24f;

            // 机器人动画绘制
            if (isCleaning || isBackCharging) {
                // 清扫和返充动画
                int alpha = Math.max((int) (255f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 255, 255, 255);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            } else if (isFaulting) {
                // 故障动画
                int alpha = Math.max((int) (200f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 0xAA, 0x21, 0x16);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            } else if (isCharging && batteryLevel != 100) {
                // 充电动画
                int alpha = Math.max((int) (200f - circleInner / 75f * 125f), 0);
                elementPaint.setStyle(Paint.Style.FILL);
                elementPaint.setARGB(alpha, 0x00, 0xCE, 0x60);
                canvas.drawCircle(x, y, circleInner, elementPaint);
            }
            bitmapRect.set(x - 48, y - 48, x + 48, y + 48);

            // 保存机器人图标绘制区域矩阵
            forbidMatrix.reset();
            forbidMatrix.set(withoutScaleMatrix);
            // canvas.rotate is not part of withoutScaleMatrix, so the same rotation is added here
            // to match the drawn icon.
            forbidMatrix.postRotate(startArcAngle, x, y);

            // 绘制机械图标
            canvas.drawBitmap(machineBm, null, bitmapRect, null);
        } else {
            // 绘制定位点
            elementPaint.setStyle(Paint.Style.FILL);
            // The scan sector extends 4 pixels beyond the dot.
            float scanRange = startArcSize + 4;
            bitmapRect.set(x - scanRange, y - scanRange, x + scanRange, y + scanRange);
            elementPaint.setColor(ColorConst.robotScanColor);
            // Sweeps -225° to -315°, a quarter sector centred on +y before rotation.
            canvas.drawArc(bitmapRect, -225, -90, true, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(x, y, startArcSize, elementPaint);
            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, startArcSize - 2, elementPaint);

            elementPaint.setColor(ColorConst.robotBlueColor);
            bitmapRect.set(x - startArcSize + 2, y - startArcSize + 2,
                    x + startArcSize - 2, y + startArcSize - 2);
            // Fills the upper half of the inner disc.
            canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            // With size 24, spacing is 8 and the rounded bar spans y-20 to y+8.
            float spacing = startArcSize / 3;
            bitmapRect.set(x - spacing, y - spacing * 2.5f, x + spacing, y + spacing);
            canvas.drawRoundRect(bitmapRect, spacing, spacing, elementPaint);
            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y - spacing * 1.5f, startArcSize / 9, elementPaint);
            canvas.drawCircle(x, y, startArcSize / 9, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(x, y + startArcSize * 0.6f, startArcSize / 8, elementPaint);
        }
        canvas.restore();
    }
}

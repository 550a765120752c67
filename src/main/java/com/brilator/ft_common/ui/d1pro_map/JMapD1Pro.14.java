package com.brilator.ft_common.ui.d1pro_map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_common.ui.map_view.JMapEditMode;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;

public class JMapD1Pro extends SurfaceView implements SurfaceHolder.Callback, Toggleable, TextReplaceable {

    private boolean isCharging = false;
    private boolean isCharging2 = false;
    private int batteryLevel = 100;
    private int batteryLevel2 = 100;
    private final float[] f;
    private final int[] chargeHandlePos;
    // 机器充电站强制禁用区半径
    private int chargeForbidAreaRadius;
    private Bitmap machineBm;
    private Bitmap chargeStationForbidZone;
    private final Matrix matrix;
    private final Matrix forbidMatrix;
    private JMapEditMode currentMode;
    private RectF bitmapRect;
    private Paint elementPaint;
    private int i2;
    private float robotYaw;
    private float robotYaw2;
    private Matrix withoutScaleMatrix;
    private int robotPosX;
    private int robotPosY;
    private int robotPosX2;
    private int robotPosY2;
 
    /**
     * 绘制机器人图标
     */
    private void drawIcon(Canvas canvas) {
        int robotX = 0;
        int robotY = 0;

        if (robotPosX != -1 && robotPosY != -1) {
            Point getVal = convertWorldLocToCanvasLoc(robotPosX, robotPosY);
            robotX = getVal.x;
            robotY = getVal.y;
        }
        // A canvas point of exactly (0,0) counts as "no position", so a robot mapped onto the
        // origin is never drawn. It also covers the -1 world-coordinate sentinel.
        if (robotX == 0 && robotY == 0) {
            return;
        }
        // 偏移角度
        float rotateDegree = getRotateDegree();
        // The yaw is negated and truncated to whole degrees, then added to the map rotation. For
        // example, a map rotation of 30 and a yaw of 45.7 give 30 + (-45) = -15.
        int yawDegree = (int) (-robotYaw);
        // 充电中，图标改变
        if (isCharging) {
            int pointX = robotX, pointY = robotY;
            // The charge handle is used only when both of its coordinates are nonzero. A handle
            // lying on either axis falls back to the robot position.
            if (chargeHandlePos[0] != 0 && chargeHandlePos[1] != 0) {
                pointX = chargeHandlePos[0];
                pointY = chargeHandlePos[1];
            }
            /*
             * 当编辑模式为 AddForbidArea 的时候，在充电站位置绘制禁行区图标
             */
            drawChargeForbidRect(pointX, pointY, canvas);
            Point val = getAfterCanvasScaleAndTransPos(pointX, pointY);
            int tempX = val.x;
            int tempY = val.y;
            withoutScaleMatrix.reset();
            // From here on, drawing is in screen pixels, so icon size stays fixed whatever the map
            // zoom.
            canvas.setMatrix(withoutScaleMatrix);

            // The full-battery ring (radius 53) sits just outside the 48-radius charging icon.
            if (batteryLevel == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(tempX, tempY, 53, elementPaint);
            }
            // 绘制充电中图标（已知充电桩位置时，中心点绘制在充电桩位置，而不是地图上机器人所在的位置）
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 48, tempX, tempY);
        } else {
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point val = getAfterCanvasScaleAndTransPos(robotX, robotY);
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 24, val.x, val.y);
        }
    }

    /**
     * 绘制第二台机器人图标
     */
    private void drawIcon2(Canvas canvas) {
        int robotX = 0;
        int robotY = 0;
        if (robotPosX2 != -1 && robotPosY2 != -1) {
            Point getVal = convertWorldLocToCanvasLoc(robotPosX2, robotPosY2);
            robotX = getVal.x;
            robotY = getVal.y;
        }
        if (robotX == 0 && robotY == 0) {
            return;
        }
        float rotateDegree = getRotateDegree();
        int yawDegree = (int) (-robotYaw2);
        if (isCharging2) {
            int pointX = robotX, pointY = robotY;
            // Unlike the first robot, there is no charge-handle override here: the forbid zone and
            // icon stay at the robot's own position.
            drawChargeForbidRect(pointX, pointY, canvas);
            Point val = getAfterCanvasScaleAndTransPos(pointX, pointY);
            int tempX = val.x;
            int tempY = val.y;
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            if (batteryLevel2 == 100) {
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setStrokeWidth(4);
                elementPaint.setColor(ColorConst.chargeBgColor);
                canvas.drawCircle(tempX, tempY, 53, elementPaint);
            }
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 48, tempX, tempY);
        } else {
            withoutScaleMatrix.reset();
            canvas.setMatrix(withoutScaleMatrix);
            Point val = getAfterCanvasScaleAndTransPos(robotX, robotY);
            drawIconByPointAndAngle(canvas, (int) rotateDegree + yawDegree, 24, val.x, val.y);
        }
    }

    private void drawChargeForbidRect(int pointX, int pointY, Canvas canvas) {
        if (currentMode == JMapEditMode.AddForbidArea) {
            withoutScaleMatrix.reset();
            // This loads the map matrix into the shared matrix. Callers reset it before drawing
            // screen-space icons.
            withoutScaleMatrix.set(matrix);
            canvas.setMatrix(withoutScaleMatrix);
            // The square has a side of 2 × chargeForbidAreaRadius in map coordinates.
            bitmapRect.set(pointX - chargeForbidAreaRadius, pointY - chargeForbidAreaRadius,
                    pointX + chargeForbidAreaRadius, pointY + chargeForbidAreaRadius);
            canvas.drawBitmap(chargeStationForbidZone, null, bitmapRect, null);
        }
    }

    /**
     * 根据角度和中心位置，绘制图标
     */
    private void drawIconByPointAndAngle(Canvas canvas, int defaultStartAngle, float icRadius, int tempX, int tempY) {
        // save/restore keeps the rotation from leaking into later drawing.
        canvas.save();
        if (defaultStartAngle != 0) {
            canvas.rotate(defaultStartAngle, (float) tempX, (float) tempY);
        }
        if (machineBm != null) {
            // The bitmap icon is always a 72px square; icRadius only affects the drawn fallback.
            bitmapRect.set(tempX - 36, tempY - 36, tempX + 36, tempY + 36);
            forbidMatrix.reset();
            forbidMatrix.set(withoutScaleMatrix);
            forbidMatrix.postRotate(defaultStartAngle, tempX, tempY);
            canvas.drawBitmap(
                    machineBm,
                    null,
                    bitmapRect,
                    null);
        } else {
            elementPaint.setStyle(Paint.Style.FILL);
            // The scan sector reaches 4px past the body, e.g. icRadius 24 gives a half-size of 28.
            float size = icRadius + 4f;
            bitmapRect.set(tempX - size, tempY - size, tempX + size, tempY + size);
            elementPaint.setColor(ColorConst.robotScanColor);
            // A sweep of -90 from -225 spans 45°–135°, centred below the icon before rotation.
            canvas.drawArc(bitmapRect, -225, -90, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(tempX, tempY, icRadius, elementPaint);

            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(tempX, tempY, icRadius - 2, elementPaint);

            elementPaint.setColor(ColorConst.robotBlueColor);
            bitmapRect.set(tempX - (icRadius - 2), tempY - (icRadius - 2), tempX + (icRadius - 2), tempY + (icRadius - 2));
            canvas.drawArc(bitmapRect, 0, -180, true, elementPaint);

            elementPaint.setColor(ColorConst.robotColor);
            float partRadius = icRadius / 3;
            // With icRadius 24, partRadius is 8, so this rect runs from y-20 to y+8.
            bitmapRect.set(tempX - partRadius, tempY - 2.5f * partRadius, tempX + partRadius, tempY + partRadius);
            canvas.drawRoundRect(bitmapRect, partRadius, partRadius, elementPaint);

            elementPaint.setColor(Color.WHITE);
            canvas.drawCircle(tempX, tempY - partRadius * 1.5f, icRadius / 9, elementPaint);
            canvas.drawCircle(tempX, tempY, icRadius / 9, elementPaint);
            elementPaint.setColor(ColorConst.robotColor);
            canvas.drawCircle(tempX, tempY + 0.6f * icRadius, icRadius / 8, elementPaint);
        }
        canvas.restore();
    }

}

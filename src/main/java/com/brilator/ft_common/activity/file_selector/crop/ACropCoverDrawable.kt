/*
 * Abstract base for crop overlays that are Drawables and also implement CropPath.
 */
package com.brilator.ft_common.activity.file_selector.crop

import android.graphics.drawable.Drawable

abstract class ACropCoverDrawable
constructor(control: Int) : Drawable(), CropPath

/*
 * Abstract base for crop cover drawables that also act as a CropPath.
 */
package com.brilator.neakasa.util.file_selector.crop

import android.graphics.drawable.Drawable

abstract class ACropCoverDrawable(control: Int) : Drawable(), CropPath

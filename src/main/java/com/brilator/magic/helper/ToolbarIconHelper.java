/*
 * Keeps the resolved navigation-icon ids for an androidx Toolbar and re-applies them from the
 * current skin resources when toggle() is called after a skin change. init and setImageResource
 * map the raw id through ResTypeManager into a color id and a drawable id. checkAndSetIcon then
 * builds the icon from whichever of the two is positive.
 */
package com.brilator.magic.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 同CheckBoxHelper，保存Toolbar的Icon资源id（根据皮肤包切换颜色，不需再次重新绑定）。默认使用-1
 */
public class ToolbarIconHelper {
    private int iconColorResId = -1;
    private int iconDrawableResId = -1;

    private final WeakReference<Toolbar> refer;

    public ToolbarIconHelper(WeakReference<Toolbar> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive id is stored as-is in iconDrawableResId; for example, init(0) leaves it at 0,
     * so both > 0 checks fail and no icon is set.
     */
    public void init(int imageDrawableId){
        if(imageDrawableId > 0) {
            judgeIconIdType(imageDrawableId);
        }else {
            iconColorResId = -1;
            iconDrawableResId = imageDrawableId;
        }
        toggle();
    }

    private void judgeIconIdType(int src){
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(src);
        iconColorResId = typeId.first;
        iconDrawableResId = typeId.second;
    }

    public void setImageResource(int src) {
        judgeIconIdType(src);
        checkAndSetIcon();
    }

    /**
     * A positive color id gives a solid ColorDrawable as the icon; if the drawable id is also
     * positive, that drawable is set second and replaces it. A null drawable leaves the previous
     * icon in place.
     */
    private void checkAndSetIcon(){
        if(iconColorResId > 0){
            int color = ImageResManager.get().getResWrapper().getColor(iconColorResId);
            if(refer.get() != null) refer.get().setNavigationIcon(new ColorDrawable(color));
        }
        if(iconDrawableResId > 0){
            Drawable iconDrawable = ImageResManager.get().getResWrapper()
                    .getDrawable(iconDrawableResId);
            if(refer.get() != null && iconDrawable != null)
                refer.get().setNavigationIcon(iconDrawable);
        }
    }

    public void toggle() {
        this.checkAndSetIcon();
    }
}

/*
 * Classifies resource ids into ResType and caches the answer per id, reading Resources from the
 * ImageResManager singleton. getTypeId runs the classification and places the id in a text slot
 * (color or string) or a drawable slot (color state list or drawable), filling the other slot with
 * -1.
 */
package com.brilator.magic.resource_manager;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * @Description: 根据资源id判断并缓存资源类型
 */
public class ResTypeManager {
    // 资源id到资源类型的缓存
    private final Map<Integer, ResType> resTypeMapper;

    private ResTypeManager() {
        resTypeMapper = new HashMap<>();
    }

    public static ResTypeManager get() {
        return ResourceTypeManagerHolder.instance;
    }

    /**
     * 未缓存时返回null
     */
    public ResType getResTypeCache(int resourceId) {
        // Reads only the cache and never queries Resources, so an id that getTypeId has not yet
        // classified gives null.
        return resTypeMapper.get(resourceId);
    }

    private ResType getResType(int resourceId) {
        ResType res = resTypeMapper.get(resourceId);
        // 找到则直接返回 没找到去资源文件里去找
        if (res != null) return res;
        Resources resources = ImageResManager.get().getRes();
        String resourceTypeName;

        try {
            resourceTypeName = resources.getResourceTypeName(resourceId);
            // Plain colors and color selectors share the "color" type name, so isStateful tells
            // them apart: a selector with states becomes COLOR_STATE_LIST and later goes to the
            // drawable slot.
            if (Objects.equals(resourceTypeName, "color")) {
                ColorStateList colorStateList = resources.getColorStateList(resourceId);
                if (colorStateList.isStateful()) {
                    resTypeMapper.put(resourceId, ResType.COLOR_STATE_LIST);
                    return ResType.COLOR_STATE_LIST;
                }
                resTypeMapper.put(resourceId, ResType.COLOR);
                return ResType.COLOR;
            } else if (Objects.equals(resourceTypeName, "drawable")) {
                resTypeMapper.put(resourceId, ResType.DRAWABLE);
                return ResType.DRAWABLE;
            } else if (Objects.equals(resourceTypeName, "string")) {
                resTypeMapper.put(resourceId, ResType.STRING);
                return ResType.STRING;
            } else {
                resTypeMapper.put(resourceId, ResType.NONE);
                return ResType.NONE;
            }
        } catch (Resources.NotFoundException e) {
            resTypeMapper.put(resourceId, ResType.NONE);
            return ResType.NONE;
        }
    }

    // 第一个是color或string的id，第二个是color stateList或drawable的id，未赋值的为-1
    public Pair<Integer, Integer> getTypeId(int id) {
        int textId = -1, drawableId = -1;
        // Example: a drawable id 5 gives (-1, 5), a string id 7 gives (7, -1), and an id
        // classified NONE gives (-1, -1).
        switch (getResType(id)) {
            case COLOR:
                textId = id;
                break;
            case COLOR_STATE_LIST:
            case DRAWABLE:
                drawableId = id;
                break;
            case STRING:
                textId = id;
                break;
            case NONE:
                break;
        }
        return Pair.create(textId, drawableId);
    }

    private static class ResourceTypeManagerHolder {
        final static ResTypeManager instance = new ResTypeManager();
    }
}

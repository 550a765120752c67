/*
 * Collects the descendants of a view that carry an id, walking nested ViewGroups breadth-first
 * with a queue.
 */
package com.brilator.ft_common.ui.stick_header.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {

    /**
     * Returns an empty list for null or for a view that is not a group. The root itself is never
     * added, only its descendants, in breadth-first order. For example, root→[A(id), G→[B(id)]]
     * yields [A, B].
     */
    public static List<View> getChildViewWithId(View view) {
        List<View> views = new ArrayList<>();
        if (view == null) {
            return views;
        }
        if (!(view instanceof ViewGroup)) {
            return views;
        }
        //首先将根ViewGroup加入到ViewGroup容器中
        ViewGroup rootGroup = (ViewGroup) view;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(rootGroup);
        while (!queue.isEmpty()) {
            //遍历ViewGroup容器，
            //如果View是ViewGroup，增加到ViewGroup容器中；有id的View添加到结果集。
            ViewGroup group = queue.removeFirst();
            for (int i = 0; i < group.getChildCount(); i++) {
                View children = group.getChildAt(i);
                if (children instanceof ViewGroup) {
                    queue.addLast(((ViewGroup) group.getChildAt(i)));
                }
                // A ViewGroup child that has an id is both queued for its own children and added
                // to the result.
                if (children.getId() != View.NO_ID) {
                    views.add(children);
                }
            }
        }
        return views;
    }

}

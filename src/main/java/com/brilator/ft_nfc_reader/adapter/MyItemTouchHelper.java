/*
 * Drives drag-to-reorder in a RecyclerView. A long press starts a drag in any of the four
 * directions, and each step of the drag moves the dragged item inside the list given to the
 * constructor and tells the adapter to animate the move. No swipe directions are set, so swiping
 * never happens.
 */
package com.brilator.ft_nfc_reader.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.arouter.widget.ActionItemDto;

import java.util.Collections;
import java.util.List;

public class MyItemTouchHelper extends ItemTouchHelper.Callback {
    //唯一构造方法需要两个参数，分别是RecyclerView的Adapter和对适配器进行数据绑定的数据集合

    private final List<ActionItemDto> actions;
    private final SelectedActionAdapter recycleViewAdapter;

    /**
     * The list is reordered in place, so it must be the same list the adapter draws from for the
     * screen to match the data.
     */
    public MyItemTouchHelper(List<ActionItemDto> actions, SelectedActionAdapter recycleViewAdapter) {
        this.actions = actions;
        this.recycleViewAdapter = recycleViewAdapter;
    }


    /**
     * 设置item拖动方向,手指拖动item时候,up、down、left、right,不支持侧滑
     **/
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 上下左右
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }


    /**
     * 重写拖拽可用
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Moving from 1 to 4 swaps (1,2), then (2,3), then (3,4), so the item lands at 4 and items 2
     * to 4 each shift up one. A move toward lower indexes swaps downward the same way. The parent
     * is told not to intercept touches so it cannot take the gesture mid-drag. Returning true
     * reports the move as done.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //完成拖动移动位置

        //拖拽时禁止父布局拦截触摸事件
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

        //获取原来的位置
        int fromPosition = viewHolder.getAdapterPosition();
        //拖拽要移动到的位置
        int toPosition = target.getAdapterPosition();
        //交换数据集合中的位置
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(actions, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(actions, i, i - 1);
            }
        }
        // 更新适配器中的数据集合
        recycleViewAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * 左右侧滑回调接口,这里暂不实现侧滑删除
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

}

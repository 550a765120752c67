/*
 * Backs a list of task links, one row each, with the row contents replaced as a whole through
 * updateTaskLinksList. Each bound row shows the link's name after a localized label, a tasks line
 * built by AutoTestUtils from the link's tasks, and a recyclable or not recyclable label chosen
 * from the repeat count. The adapter tells each row whether it is the last one so that row can
 * hide its separator line.
 */
package com.calverex.smart.ipc.camera.autotesting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskLink;
import com.calverex.smart.ipc.camera.autotesting.utils.AutoTestUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoTestTaskCaseDetailAdapter extends RecyclerView.Adapter<AutoTestTaskCaseDetailAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * The adapter's own list: updateTaskLinksList copies the given items into it, so changes to
     * the caller's list show only after the next update.
     */
    private List<TaskLink> mTaskLinks = new ArrayList<>();

    public AutoTestTaskCaseDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The old rows are cleared first, so passing null makes addAll throw after the adapter is
     * already empty.
     */
    public void updateTaskLinksList(List<TaskLink> taskLinks) {
        mTaskLinks.clear();
        mTaskLinks.addAll(taskLinks);
        // Every row is redrawn because no per-row change is worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new AutoTestTaskCaseDetailAdapter.ViewHolder(mInflater.inflate(R.layout.auto_test_tasklink_intestcase_recycleview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AutoTestTaskCaseDetailAdapter.ViewHolder viewHolder, int i) {
        // The last-row flag compares the 1-based position with the size. With 3 links, position 2
        // gives 3 == 3, so that row hides its separator and positions 0 and 1 keep theirs.
        viewHolder.update(mTaskLinks.get(i), (i + 1) == getItemCount());
    }

    @Override
    public int getItemCount() {
        return mTaskLinks.size();
    }

    /**
     * Looks up its four views once per inflated row, and update refills them on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTaskLinkName;

        private TextView mTaskLinkTasksName;

        private TextView mTaskLinkRepeatCount;
        /**
         * set line visible
         */
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTaskLinkName = itemView.findViewById(R.id.auto_test_task_link_name);
            mTaskLinkTasksName = itemView.findViewById(R.id.auto_test_task_link_tasks_description);
            mTaskLinkRepeatCount = itemView.findViewById(R.id.auto_test_task_link_repeat_count);
            line = itemView.findViewById(R.id.program_list_line);
        }

        public void update(final TaskLink taskLink, boolean isLast) {
            Resources res = mTaskLinkName.getContext().getResources();
            mTaskLinkName.setText(res.getString(R.string.camera_auto_task_link) + ": " + taskLink.getName());
            mTaskLinkTasksName.setText(AutoTestUtils.buildTaskLinksTxt(taskLink.getTasks()));
            // Only a repeat count above zero shows the recyclable text. A count of 0 or less shows
            // the not recyclable text.
            mTaskLinkRepeatCount.setText(taskLink.getRepeatCount() > 0 ? res.getString(R.string.camera_auto_recyclable) : res.getString(R.string.camera_auto_not_recyclable));
            /**
             * last do not set line
             */
            line.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

/*
 * Shows the run progress of a list of test cases, one row per case with its name and a colored
 * status. updateTestCaseList turns each TestCase into an ExecuteCaseBean that starts at WAIT.
 * Progress then arrives as partial rebinds whose payload is a status string. The payload overload
 * writes the new status into the row's bean before redrawing, so a later full bind of a recycled
 * row shows the same status.
 */
package com.calverex.smart.ipc.camera.autotesting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.bean.ExecuteCaseBean;
import com.calverex.smart.ipc.camera.autotesting.bean.ExecuteStatus;
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase;

import java.util.ArrayList;
import java.util.List;

public class AutoTestingCaseExcuteAdapter extends RecyclerView.Adapter<AutoTestingCaseExcuteAdapter.ViewHolder> {

    /**
     * Status lives in these beans, not in the TestCase objects, and only the payload bind changes
     * it.
     */
    private List<ExecuteCaseBean> mTestCaseList = new ArrayList<>();

    private LayoutInflater mInflater;

    public AutoTestingCaseExcuteAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the names are kept. Every row is rebuilt at WAIT, so calling this again resets all
     * shown progress.
     */
    public void updateTestCaseList(List<TestCase> testCaseList) {
        mTestCaseList.clear();
        for (TestCase testCase : testCaseList) {
            mTestCaseList.add(new ExecuteCaseBean(testCase.getName(), ExecuteStatus.WAIT));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.auto_test_case_excute_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.update(mTestCaseList.get(i), i);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // No payload means a full rebind from the stored bean.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Changes made before the row was redrawn arrive together; the last one is the
            // current status. It must be a String or the cast throws ClassCastException.
            String payload = (String) payloads.get(payloads.size() - 1);
            // The bean is changed in place, and that change is what a later full bind reads.
            ExecuteCaseBean executeCaseBean = mTestCaseList.get(position);
            // A payload other than these three strings leaves the status as it was, but the row is
            // still redrawn.
            if (payload.equals("testcase_start")) {
                executeCaseBean.setStatus(ExecuteStatus.BEGIN);
            } else if (payload.equals("testcase_failure")) {
                executeCaseBean.setStatus(ExecuteStatus.FAILED);
            } else if (payload.equals("testcase_finish")) {
                executeCaseBean.setStatus(ExecuteStatus.SUCCEED);
            }
            holder.update(executeCaseBean, position);
        }
    }

    @Override
    public int getItemCount() {
        return mTestCaseList.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTestCaseName;

        private TextView mTestCaseOperationType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTestCaseName = itemView.findViewById(R.id.auto_test_case_name_txt);
            mTestCaseOperationType = itemView.findViewById(R.id.auto_test_excute_txt);
        }

        /**
         * Maps status to text and color: WAIT is black, BEGIN blue, SUCCEED green and FAILED red.
         * A null status throws NullPointerException at the switch.
         */
        public void update(final ExecuteCaseBean testCase, final int position) {
            mTestCaseName.setText(testCase.getName());
            switch (testCase.getStatus()) {
                case WAIT:
                    mTestCaseOperationType.setText(mTestCaseOperationType.getContext().getResources().getString(R.string.camera_auto_execution_wait));
                    mTestCaseOperationType.setTextColor(Color.BLACK);
                    break;
                case BEGIN:
                    mTestCaseOperationType.setText(mTestCaseOperationType.getContext().getResources().getString(R.string.camera_auto_execution_begin));
                    mTestCaseOperationType.setTextColor(Color.BLUE);
                    break;
                case SUCCEED:
                    mTestCaseOperationType.setText(mTestCaseOperationType.getContext().getResources().getString(R.string.camera_auto_execution_succeed));
                    mTestCaseOperationType.setTextColor(Color.GREEN);
                    break;
                case FAILED:
                    mTestCaseOperationType.setText(mTestCaseOperationType.getContext().getResources().getString(R.string.camera_auto_execution_failed));
                    mTestCaseOperationType.setTextColor(Color.RED);
                    break;
            }
        }
    }
}

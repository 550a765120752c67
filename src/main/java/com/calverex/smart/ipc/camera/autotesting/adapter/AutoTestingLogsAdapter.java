/*
 * Lists log file names as text rows and reports a tap on a name to the listener given at
 * construction. updateLogs replaces the whole list and redraws it.
 */
package com.calverex.smart.ipc.camera.autotesting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.callback.AutoTestOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AutoTestingLogsAdapter extends RecyclerView.Adapter<AutoTestingLogsAdapter.ViewHolder> {

    /**
     * May be null, in which case taps do nothing.
     */
    AutoTestOnItemClickListener mOnItemClickListener;

    private LayoutInflater mInflater;

    private List<String> mLogFilesList = new ArrayList<>();

    public AutoTestingLogsAdapter(Context context, AutoTestOnItemClickListener l) {
        mInflater = LayoutInflater.from(context);
        synchronized (this) {
            mOnItemClickListener = l;
        }
    }

    /**
     * The names are copied into the adapter's own list, and all rows are redrawn.
     */
    public void updateLogs(List<String> logs) {
        mLogFilesList.clear();
        mLogFilesList.addAll(logs);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.manba_recycleview_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.update(mLogFilesList.get(i));
    }

    @Override
    public int getItemCount() {
        return mLogFilesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mLogName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLogName = itemView.findViewById(R.id.manba_recycle_item_text);
        }

        public void update(final String logFile) {
            mLogName.setText(logFile);
            // The click listener is set again on each bind so it holds this row's current file
            // name. Without this, a recycled row would report the name it showed before. The tap
            // is passed on through onItemLongClick with the tapped view and the file name.
            mLogName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(v, logFile);
                    }
                }
            });
        }
    }
}

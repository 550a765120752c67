/*
 * Shows a vertical list of test programs loaded either from the network or locally, as chosen by
 * the "isNetWork" argument. onCreateView sets up the views, presenter and adapter in a fixed order
 * and then asks the presenter to load. The presenter later calls back updateTestsData or errMsg.
 * The fragment owns the items list handed to the adapter, so rows appear only when updateTestsData
 * appends to that list and notifies the adapter. onDestroy releases the presenter and the row
 * delegate.
 */
package com.calverex.smart.ipc.camera.autotesting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean;
import com.calverex.smart.ipc.camera.autotesting.delegate.ProgramDelegate;
import com.calverex.smart.ipc.camera.autotesting.muitltype.MultiTypeAdapter;
import com.calverex.smart.ipc.camera.autotesting.presenter.AutoTestingProgramListPresenter;
import com.calverex.smart.ipc.camera.autotesting.utils.ToastUtil;
import com.calverex.smart.ipc.camera.autotesting.utils.TopMarginDecoration;
import com.calverex.smart.ipc.camera.autotesting.view.IAutoTestingListView;

import java.util.ArrayList;
import java.util.List;

public class AutoTestingProgramsListFragment extends Fragment implements
        IAutoTestingListView<PlatformProgramBean> {
    private View mEmptyLayout;
    private RecyclerView mRecylerView;
    private MultiTypeAdapter adapter;
    /**
     * Defaults to local loading when no arguments are given.
     */
    private boolean mIsNetWork = false;
    private AutoTestingProgramListPresenter mPresenter;
    /**
     * Backing list shared with the adapter by reference; it is changed only here, and the adapter
     * is told of each change.
     */
    private List<PlatformProgramBean> items = new ArrayList<>();
    private ProgramDelegate mProgramDelegate  ;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before initAdapter and initData, which pass it to the delegate and to
            // the presenter.
            mIsNetWork = bundle.getBoolean("isNetWork");
        }
        // With a null root the view is not attached here; the fragment framework attaches the
        // returned view.
        View contentView = inflater.inflate(R.layout.auto_testing_program_list_fragment, null);
        // Order matters: initAdapter needs the RecyclerView found by initView, and initData needs
        // the presenter created by initPresenter.
        initView(contentView);
        initPresenter();
        initAdapter();
        initData();

        return contentView;
    }

    private void initPresenter() {
        mPresenter = new AutoTestingProgramListPresenter(getActivity(), this);
    }

    @Override
    public void updateTestsData(List<PlatformProgramBean> testCases) {
        // Null or empty results only reveal the empty layout; rows already shown stay in place.
        if (testCases == null || testCases.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            // New rows go after the existing ones. For example, with 3 items and 5 results, the
            // adapter is told that 5 rows were inserted from position 3.
            int position = items.size();
            items.addAll(testCases);
            adapter.notifyItemRangeInserted(position, testCases.size());
        }
    }

    @Override
    public void errMsg(String err) {
        ToastUtil.shortToast(getContext(), err);
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // Starts each new view with an empty list so that no stale rows are bound.
        items.clear();
        adapter.setItems(items);
         mProgramDelegate = new ProgramDelegate(mIsNetWork);
        adapter.register(PlatformProgramBean.class, mProgramDelegate);
        mRecylerView.setAdapter(adapter);
        mRecylerView.addItemDecoration(new TopMarginDecoration());
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        mPresenter.loadData(mIsNetWork);
    }

    private void initView(View contentView) {
        mRecylerView = contentView.findViewById(R.id.auto_test_cases_rv);
        mEmptyLayout = contentView.findViewById(R.id.auto_testing_cases_null_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecylerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having created both the presenter and the delegate.
        mPresenter.onDestroy();
        mProgramDelegate.destroy();
    }
}

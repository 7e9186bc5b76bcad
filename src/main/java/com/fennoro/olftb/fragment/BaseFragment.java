/*
 * Sets the order of setup for a fragment: onCreate stores the host activity in ct, onCreateView
 * builds the UI through initView, and onActivityCreated then runs initData once the host exists.
 * updata runs initData again on demand, but only while the view exists. The class also offers a
 * centred toast, a confirm dialog, and one loading dialog that is reused and tied to the activity.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennoro.olftb.view.LoadingDialog;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;

/**
 * Fragment 基类：onCreateView 交给 initView，onActivityCreated 里调 initData。
 * ct 是宿主 activity，在 initView 之前就已赋值；rootView 是 initView 返回的根 view。
 */
public abstract class BaseFragment extends Fragment {
    public Context ct;
    public LoadingDialog loadingDialog;
    /**
     * The view initView returned.
     */
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the activity again if ct was still null after onCreate, so initView can use it.
        if (ct == null) {
            ct = getActivity();
        }
        rootView = initView(inflater);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * 初始化界面，返回 fragment 的根 view
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * 加载数据，界面建好之后调用
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 刷新本页：重新走一遍 initData（例如从下一页返回后）。页面还没建好时不做任何事。
     */
    public void updata() {
        if (getView() != null) {
            // Passes null as the saved state, so initData has to treat null as a fresh load, not a
            // restore.
            initData(null);
        }
    }

    public void showToast(String tip) {
        if (ct == null) {
            return;
        }
        // Centred on screen instead of the default position near the bottom.
        Toast toast = Toast.makeText(ct, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showAlertDialog(String message, String title, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        XPopup.get(getActivity())
                .asConfirm(title, message, onConfirmListener, onCancelListener)
                .show();
    }

    public void showLoadingDialog() {
        // Skips a fragment that is no longer attached to a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and then reused; together with the isShowing check, a repeated call
            // does not open a second dialog.
            loadingDialog = new LoadingDialog.Builder(getActivity()).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog exists yet or it is already hidden, so it can be called
        // after any request ends.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

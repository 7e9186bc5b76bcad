/*
 * Shows a bottom-sheet picker of payment types passed in the fragment arguments, listed in a
 * vertical RecyclerView. The entry matching currentSelType is handed to the adapter for marking.
 * Tapping an item passes that RechargeCouponPayType to the registered OnSelectPayTypeListener and
 * closes the picker. The listener is a plain field, not part of the arguments, so the caller sets
 * it after newInstance and before showing.
 */
package com.fennoro.olftb.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.RechargeCouponPayTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.view.LoadingDialog;

import java.util.ArrayList;

public class InterestCircleSelectPayTypeDialog extends DialogFragment {
    Context context;
    public LoadingDialog loadingDialog;
    RechargeCouponPayTypeAdapter rechargeCouponPayTypeAdapter;

    /**
     * Receives the chosen entry, and the caller then updates its own display and selection.
     */
    public interface OnSelectPayTypeListener{
        void onPayType(RechargeCouponPayType rechargeCouponPayType);
    }
    /**
     * May stay null, in which case a tap only closes the picker.
     */
    OnSelectPayTypeListener onSelectPayTypeListener;

    public void setOnSelectPayTypeListener(OnSelectPayTypeListener onSelectPayTypeListener) {
        this.onSelectPayTypeListener = onSelectPayTypeListener;
    }

    /**
     * putParcelableArrayList requires the entries to be Parcelable, and currentSelType is the type
     * code to mark, for example 0 for the Alipay entry.
     */
    public static InterestCircleSelectPayTypeDialog newInstance(int currentSelType ,ArrayList<RechargeCouponPayType> rechargeCouponPayTypes) {
        Bundle args = new Bundle();
        args.putInt("currentSelType",currentSelType);
        args.putParcelableArrayList("rechargeCouponPayTypes", rechargeCouponPayTypes);
        InterestCircleSelectPayTypeDialog fragment = new InterestCircleSelectPayTypeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_interest_circle_select_paytype,null);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both values are read from the arguments here rather than in onCreate, because only the
        // view needs them.
        int currentSelType = getArguments().getInt("currentSelType");
        rechargeCouponPayTypes = getArguments().getParcelableArrayList("rechargeCouponPayTypes");
        // The adapter receives the current code so it can mark the matching row.
        rechargeCouponPayTypeAdapter = new RechargeCouponPayTypeAdapter(context,currentSelType);
        rechargeCouponPayTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (onSelectPayTypeListener != null) {
                    // getItem(position) reads from the list given to setDatas, so position indexes
                    // the same order the caller built.
                    onSelectPayTypeListener.onPayType(rechargeCouponPayTypeAdapter.getItem(position));
                }
                // Dismisses even without a listener, so every tap closes the picker.
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(rechargeCouponPayTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rechargeCouponPayTypeAdapter.setDatas(rechargeCouponPayTypes);
        return view;
    }

    /**
     * The list passed through the arguments, shown in the order it was given.
     */
    ArrayList<RechargeCouponPayType> rechargeCouponPayTypes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);  //自定义dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Like the pay dialog, sized after super.onStart() to full width and half the display
        // height.
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels / 2);
    }

    protected void showToast(int message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String strMessage) {
        Toast toast = Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Creates one LoadingDialog lazily and shows it only while the activity is alive and the
     * dialog is not already visible.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(context).create();
        }

        if (!loadingDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * Dialog fragment that shows the amount to pay and a list of payment types, then reports the
 * chosen type. newInstance packs the price and type list into the arguments, onCreate reads them
 * back, and onCreateView builds the amount text and the list. Pressing the button passes the
 * adapter's selected type to the pay listener and closes the dialog. The adapter keeps a selected
 * index that defaults to the last item; only items flagged optional can be picked, and items with
 * a zero balance lose that flag when bound.
 */
package com.fennoro.olftb.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付类型弹框
 *
 */
public class PayTypeDialog extends DialogFragment {
    RecyclerView rvType;

    String price;

    View mMenuView;

    /**
     * Read from the fragment arguments in onCreate and handed to the adapter in onCreateView.
     */
    private List<RechargeCouponPayType> typeList;

    public interface OnPayClickListener {
        void onPay(RechargeCouponPayType typeBean);

    }

    /**
     * Optional. The button checks it for null and dismisses either way.
     */
    OnPayClickListener onPayClickListener;

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    /**
     * Storing both values in the arguments Bundle means onCreate can read them again when the
     * fragment is recreated by the framework.
     */
    public static PayTypeDialog newInstance(String price, ArrayList<RechargeCouponPayType> typeList) {
        Bundle args = new Bundle();
        args.putString("price", price);
        args.putParcelableArrayList("typeList", typeList);
        PayTypeDialog dialog = new PayTypeDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was created through newInstance; otherwise getArguments has nothing
        // to read.
        price = getArguments().getString("price");
        typeList = getArguments().getParcelableArrayList("typeList");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mMenuView = inflater.inflate(R.layout.layout_paytype, null);

        TextView tv_total = mMenuView.findViewById(R.id.tv_total);
        // Renders the price in red followed by the yuan sign. For example, a price of "9.90" shows
        // "支付金额" with "9.90元" in red.
        tv_total.setText(Html.fromHtml("支付金额<font color=\"#f04848\">" + price + "元</font>"));

        rvType = mMenuView.findViewById(R.id.rvType);
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(getActivity());

        rvType.setAdapter(payTypeAdapter);
        rvType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The data is set after the adapter is attached, so convert runs once the list lays out
        // and then fixes the default selection.
        payTypeAdapter.setDatas(typeList);

        // Reports whatever getSelPayType returns at the time of the press, then dismisses whether
        // or not a listener is set.
        mMenuView.findViewById(R.id.bt).setOnClickListener(view -> {
            if (onPayClickListener != null) {
                onPayClickListener.onPay(payTypeAdapter.getSelPayType());
            }
            dismiss();
        });
        return mMenuView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is given the full screen width and height with a transparent background, so
        // the layout itself draws the visible panel. A tap outside it cancels the dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.PayTypeDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DeviceUtils.getScreenWidth(getActivity());
        params.height = DeviceUtils.getScreenHeight(getActivity());
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    class PayTypeAdapter extends BaseRecyclerAdapter<RechargeCouponPayType> {

        /**
         * -1 means nothing has been chosen or bound yet. The first convert call replaces it with
         * the last index.
         */
        int sel = -1;

        public PayTypeAdapter(Context context) {
            super(context, R.layout.item_paytype);
        }

        /**
         * If no row has been bound yet it falls back to the last item, which matches the default
         * that convert sets. For 3 types, both paths give index 2.
         */
        RechargeCouponPayType getSelPayType() {
            if (sel == -1) {
                return mDatas.get(mDatas.size() - 1);
            } else {
                return getItem(sel);
            }
        }

        @Override
        protected void convert(ViewHolder holder, RechargeCouponPayType typeBean, int position) {

            // The default selection is the last item, whether or not that item is optional.
            if (sel == -1)
                sel = mDatas.size() - 1;

            // A zero balance permanently clears the optional flag on the bean itself, so that row
            // cannot be selected and gets the shadow below.
            if (typeBean.getBalance() == 0)
                typeBean.setOptional(false);
            Glide.with(mContext).load(typeBean.getResourceId()).into((ImageView) holder.getView(R.id.ivIco));
            // A balance of 0 or more is appended in grey, so a title "余额" with balance 12 shows
            // "余额(12)". A negative balance shows the plain title.
            if (typeBean.getBalance() > -1) {
                TextView textView = holder.getView(R.id.tvTitle);
                textView.setText(Html.fromHtml(typeBean.getTitle() + "<font color=\"#666666\">(" + typeBean.getBalance() + ")</font>"));
            } else {
                holder.setText(R.id.tvTitle, typeBean.getTitle());
            }
            // The check mark appears only on the row whose bound position equals sel.
            if (position == sel) {
                holder.setVisible(R.id.ivSle, View.VISIBLE);
            } else {
                holder.setVisible(R.id.ivSle, View.GONE);
            }
            // Rows that are not optional are covered by the shadow view.
            holder.setVisible(R.id.viewShadow, !typeBean.isOptional());
            // Only optional rows change the selection. notifyDataSetChanged rebinds every row so
            // the check mark moves. The position used is the one captured at bind time.
            holder.getConvertView().setOnClickListener(view -> {
                if (typeBean.isOptional()) {
                    sel = position;
                    notifyDataSetChanged();
                }

            });

        }
    }

}

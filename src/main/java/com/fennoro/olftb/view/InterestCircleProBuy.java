/*
 * Bottom sheet for choosing a product spec and a quantity before buying. The constructor only
 * stores the product data, and initPopupContent fills the views. When specList has entries, the
 * first entry is shown; when it is null or empty, the plain product fields are shown instead.
 * Either way the shown price and stock are kept in currPrice and currProRes. Tapping a spec in the
 * SpecAdapter grid updates those two fields and the labels. The minus, plus and buy buttons read
 * them, together with specialCount from setDayPeopleAndLimit, to bound the count before it goes to
 * the OnBuyListener.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class InterestCircleProBuy extends BottomPopupView {
    OnBuyListener onBuyListener;
    Context context;
    String proName, proImage, proPrice;
    int proRes, dayPeopleLimit, dayPeople;
    /**
     * Stock of the current selection, set in initPopupContent and on each spec tap. It caps the
     * plus button when no positive allowance applies, and the buy button rejects any count above
     * it.
     */
    int currProRes;
    /**
     * Shown price of the current selection. Without specs it is also the only value carried by the
     * ProductSpec built at purchase.
     */
    double currPrice;
    List<ProductSpec> specList;
    /**
     * Remaining daily allowance. It stays -1 unless setDayPeopleAndLimit gets a positive
     * dayPeople, and then only stock bounds the count. At 0 buying is blocked; a positive value
     * caps the count.
     */
    int specialCount = -1;
    TextView tvCanBuyCount;
    /**
     * Picks the price field: 1 is the member price, 2 the special price, 3 keeps the current
     * price, and any other value the base price. Any value other than 0 also shows a
     * struck-through reference price.
     */
    int type;
    SpecAdapter specAdapter;

    public interface OnBuyListener {
        void onBuy(int buyNum, ProductSpec spec);
    }

    public void setOnBuyListener(OnBuyListener onBuyListener) {
        this.onBuyListener = onBuyListener;
    }

    //set dayPeople and dayPeopleLimit
    public void setDayPeopleAndLimit(int dayPeople, int dayPeopleLimit) {
        this.dayPeople = dayPeople;
        this.dayPeopleLimit = dayPeopleLimit;
        if (dayPeople > 0) {
            // For example, 5 and 2 leave an allowance of 3. A result of 0 blocks the buy button,
            // and a negative result leaves the count bounded by stock alone, as if no allowance
            // were set.
            specialCount = dayPeople - dayPeopleLimit;
            // The label is looked up on each call, so the popup layout must already be inflated
            // when this runs.
            tvCanBuyCount = findViewById(R.id.tv_can_buy_count);
            tvCanBuyCount.setVisibility(VISIBLE);
            tvCanBuyCount.setText(String.format("每人每日限购%s件", dayPeople));
        }
    }

    public InterestCircleProBuy(@NonNull Context context, int type, String proName, String proImage, int proRes, String proPrice, List<ProductSpec> specList) {
        super(context);
        this.proImage = proImage;
        this.proName = proName;
        this.proPrice = proPrice;
        this.proRes = proRes;
        this.context = context;
        this.specList = specList;
        this.type = type;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RecyclerView rvSpecData = findViewById(R.id.rvSpecData);
        TextView tvProRes = findViewById(R.id.tvProRes);
        TextView tvProName = findViewById(R.id.tvProName);
        TextView tvProPrice = findViewById(R.id.tvProPrice);
        TextView tvProOriginalPrice = findViewById(R.id.tvProOriginalPrice);
        // With specs, the first one is shown as selected, which matches SpecAdapter's default
        // currIndex of 0.
        if (specList != null && !specList.isEmpty()) {
            specAdapter = new SpecAdapter(context, specList);
            rvSpecData.setAdapter(specAdapter);
            rvSpecData.setLayoutManager(new GridLayoutManager(context, 4));
            specAdapter.setOnItemClickListener((view, holder, position) -> {
                // Price is chosen by type on each tap; for type 3 currPrice keeps whatever value
                // it had before the tap.
                if (type == 1) {
                    currPrice = NumberUtils.strToDouble(specAdapter.getItem(position).getMemberPrice());
                } else if (type == 2) {
                    currPrice = NumberUtils.strToDouble(specAdapter.getItem(position).getSpecialPrice());
                } else if (type == 3) {
                    // 类型3保留当前价格
                } else {
                    currPrice = specAdapter.getItem(position).getPrice();
                }
                // notifyDataSetChanged rebinds every row, so the previous tag is re-enabled and
                // the tapped one is disabled.
                specAdapter.setCurrIndex(position);
                specAdapter.notifyDataSetChanged();
                currProRes = specAdapter.getItem(position).getProRes();
                tvProRes.setText(String.format("库存%s件", specAdapter.getItem(position).getProRes()));
                tvProName.setText(specAdapter.getItem(position).getSpecification());
                tvProPrice.setText("¥" + currPrice);
            });
            tvProRes.setText(String.format("库存%s件", specAdapter.getItem(0).getProRes()));
            tvProName.setText(specAdapter.getItem(0).getSpecification());
            // Sets the base price first, so type 3, which skips every branch below, shows the
            // first spec's base price.
            currPrice = specAdapter.getItem(0).getPrice();
            if (type == 1) {
                currPrice = NumberUtils.strToDouble(specAdapter.getItem(0).getMemberPrice());
            } else if (type == 2) {
                currPrice = NumberUtils.strToDouble(specAdapter.getItem(0).getSpecialPrice());
            } else if (type == 3) {
                // 类型3保留当前价格
            } else {
                currPrice = specAdapter.getItem(0).getPrice();
            }
            // Type 2 strikes through the original price and other non-zero types strike through
            // the base price; type 0 leaves this label as the layout has it.
            if (type != 0) {
                if (type == 2) {
                    tvProOriginalPrice.setText("¥" + specAdapter.getItem(0).getOriginalPrice());
                } else {
                    tvProOriginalPrice.setText("¥" + specAdapter.getItem(0).getPrice());
                }
                // ORing the flag keeps the paint's existing flags.
                tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            tvProPrice.setText("¥" + currPrice);
            currProRes = specAdapter.getItem(0).getProRes();
        } else {
            tvProPrice.setText("¥" + proPrice);
            tvProName.setText(proName);
            tvProRes.setText(String.format("库存%s件", proRes));
            rvSpecData.setVisibility(GONE);
            findViewById(R.id.tvSpecTag).setVisibility(GONE);
            currProRes = proRes;
            currPrice = NumberUtils.strToDouble(proPrice);
        }
        ImageView ivProImage = findViewById(R.id.ivProImage);
        GlideHelper.with(context, RequestUrlPaths.getImageUrl(proImage), 3)
                .into(ivProImage);
        EditText edNum = findViewById(R.id.edNum);
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        Button btBuy = findViewById(R.id.btBuy);
        TextView tvCut = findViewById(R.id.tvCut);
        TextView tvAdd = findViewById(R.id.tvAdd);
        tvCut.setOnClickListener(v -> {
            // Decrementing never goes below 1.
            edNum.setText(String.valueOf(Math.max(1, NumberUtils.strToInteger(edNum.getText().toString()) - 1)));
            edNum.setSelection(edNum.getText().length());
        });
        tvAdd.setOnClickListener(v -> {
            int num = NumberUtils.strToInteger(edNum.getText().toString());
            int resultNum = num;
            // A positive allowance caps the count instead of stock. At exactly the allowance the
            // button only shows a toast: with an allowance of 3, a count of 3 stays 3 and a count
            // of 1 becomes 2.
            if (specialCount > 0) {
                if (num == specialCount) {
                    ToastUtil.toastShortMessage(String.format("今日还可购买%s件", specialCount));
                } else {
                    resultNum = Math.min(specialCount, (num + 1));
                }
            } else resultNum = Math.min(currProRes, (num + 1));
            edNum.setText(String.valueOf(resultNum));
            // Keeps the cursor at the end of the new text.
            edNum.setSelection(edNum.getText().length());
        });
        btBuy.setOnClickListener(v -> {
            int num = NumberUtils.strToInteger(edNum.getText().toString());
            // Checks run in order: a count of at least 1, then stock, then a positive allowance,
            // then an allowance of exactly 0.
            if (num < 1) Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
            else if (num > currProRes) Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
            else if (specialCount > 0 && num > specialCount)
                Toast.makeText(context, String.format("今日还可购买%s件", specialCount), Toast.LENGTH_SHORT).show();
            else if (specialCount == 0) {
                Toast.makeText(context, "当前已到达最高限购数量", Toast.LENGTH_SHORT).show();
            } else {
                // With specs, the listener gets the spec at currIndex; without them it gets a new
                // ProductSpec that carries only currPrice. setOnBuyListener must be called before
                // buy is tapped, and the sheet closes only after the listener returns.
                if (specAdapter != null)
                    onBuyListener.onBuy(num, specAdapter.getItem(specAdapter.getCurrIndex()));
                else {
                    ProductSpec spec = new ProductSpec();
                    spec.setPrice(currPrice);
                    onBuyListener.onBuy(num, spec);
                }
                dismiss();
            }
        });
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        // Slides the content in from the bottom using the scale-alpha animator.
        return new ScaleAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_interestcircle_probuy;
    }

    /**
     * Grid adapter for the specs that marks the selected one by disabling its tag.
     */
    public static class SpecAdapter extends BaseRecyclerAdapter<ProductSpec> {

        /**
         * Defaults to 0, so the first spec is marked before any tap.
         */
        int currIndex;

        public void setCurrIndex(int currIndex) {
            this.currIndex = currIndex;
        }

        public int getCurrIndex() {
            return currIndex;
        }

        public SpecAdapter(Context context, List<ProductSpec> mDatas) {
            super(context, R.layout.item_product_category, mDatas);
        }

        @Override
        protected void convert(ViewHolder holder, ProductSpec home, int position) {
            TextView tvTag = holder.getView(R.id.tvTag);
            tvTag.setText(home.getSpecification());
            // Both states are set because rows are reused and would otherwise keep a stale enabled
            // state.
            if (position == currIndex)
                tvTag.setEnabled(false);
            else tvTag.setEnabled(true);

        }
    }
}

/*
 * Share preview dialog that shows the recipients above the shared content. The recipients are
 * either one friend with a head and name, or a horizontal row of heads. The content is either an
 * image or a text name. Each setter shows its own part and hides the alternative, so the caller
 * chooses both modes by which setters it calls, and the last call wins. Cancel and confirm report
 * to a DialogClickListen before closing.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;

import java.util.List;

public class ShareToFriendsDialog extends Dialog {
    RecyclerView recyclerView;
    LinearLayout llAFriend;
    TextView tvName;
    ImageView ivHead;
    TextView tvShareName;
    FrameLayout flContent;
    ImageView ivContent;
    TextView tvEmpty;

    Context mContext;

    public ShareToFriendsDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ShareToFriendsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_share_to_friend);
        recyclerView = findViewById(R.id.recycler_view);
        llAFriend = findViewById(R.id.ll_a_friend);
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.iv_head);
        tvShareName = findViewById(R.id.tv_share_name);
        flContent = findViewById(R.id.fl_content);
        ivContent = findViewById(R.id.iv_content);
        tvEmpty = findViewById(R.id.tv_empty);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The dialog closes only when a listener is set; otherwise the tap does nothing.
            if (clickListen != null) {
                clickListen.shareDialogCancel();
                cancel();
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (clickListen != null) {
                // Confirm always passes an empty message.
                clickListen.shareDialogSure("");
                cancel();
            }
        });
    }

    public void setIvContent(String url) {
        // For an empty URL the empty-state view stays visible and no image is loaded, but the
        // share-name text is still hidden.
        if (!TextUtils.isEmpty(url)) {
            tvEmpty.setVisibility(View.GONE);
            // Any string containing "//" is treated as a full URL. A bare path such as "a/b.png"
            // is appended to the fixed image host prefix.
            if (url.contains("//")) {
                GlideHelper.with(mContext, url).into(ivContent);
            } else {
                GlideHelper.with(mContext, "http://image.cdn-host.example/" + url).into(ivContent);
            }
        }
        tvShareName.setVisibility(View.GONE);
    }

    public void setHeadAndName(String head, String name) {
        tvName.setText(name);
        GlideHelper.with(mContext, head, 4).into(ivHead);
        // A single recipient replaces the head list.
        recyclerView.setVisibility(View.GONE);
    }

    public void setHeads(List<String> heads) {
        // Every call sets a new layout manager and adapter, replacing any earlier list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        HeadsAdapter adapter = new HeadsAdapter(heads);
        recyclerView.setAdapter(adapter);
        // The head list replaces the single-friend layout.
        llAFriend.setVisibility(View.GONE);
    }

    public void setShareName(String name) {
        tvShareName.setVisibility(View.VISIBLE);
        tvShareName.setText(name);
        // Text content replaces the image, so calling this after setIvContent hides the picture.
        ivContent.setVisibility(View.GONE);
    }

    /**
     * Binds each head URL string to one row of item_im_share_head.
     */
    class HeadsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HeadsAdapter(@Nullable List<String> data) {
            super(R.layout.item_im_share_head, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            ImageView ivHead = helper.getView(R.id.iv_head);
            GlideHelper.with(mContext, item, 4).into(ivHead);
        }
    }

    DialogClickListen clickListen;

    public void anyName() {
        new CustomMessageType<>();
    }

    public void setClickListen(DialogClickListen l) {
        this.clickListen = l;
    }

    public interface DialogClickListen {
        void shareDialogCancel();

        void shareDialogSure(String msg);
    }
}

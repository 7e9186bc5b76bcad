// Stand-in for TUIKit's MessageLayout: the chat's message list, read from a conversation of the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fennoro.olftb.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter position 0 is a header ("查看更多消息" while older messages remain); message i of the list
 * sits at position i + 1.
 */
public class MessageLayout extends RecyclerView {
    private static final int PAGE_SIZE = 20;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;
    /** 相隔 5 分钟以上的消息才再显示时间 */
    private static final long TIME_GAP_SECONDS = 5 * 60;
    private static final int AVATAR_PLACEHOLDER = 0xFFCCCCCC;

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private TIMConversation conversation;
    private boolean hasMore;
    private IOnCustomMessageDrawListener customMessageDrawListener;
    private OnItemClickListener onItemClickListener;
    private int avatarRadius;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customMessageDrawListener = listener;
        adapter.notifyDataSetChanged();
    }

    /** 头像圆角, dp */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Copy (text only) and delete for the message at index of the list. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.getMenu().add(0, 1, 0, "复制");
        }
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getExtra()));
                    }
                } else {
                    deleteMessage(index, messageInfo);
                }
                return true;
            }
        });
        menu.show();
    }

    private void deleteMessage(int index, MessageInfo messageInfo) {
        int i = index >= 0 && index < messages.size() && messages.get(index) == messageInfo ? index : messages.indexOf(messageInfo);
        if (i < 0) {
            return;
        }
        if (conversation != null) {
            conversation.removeLocalMessage(messageInfo.getTIMMessage());
        }
        messages.remove(i);
        adapter.notifyDataSetChanged();
    }

    /** Shows the newest page of the conversation's messages. */
    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
        messages.clear();
        hasMore = true;
        loadOlder();
        scrollToEnd();
    }

    /** Puts the next page of older messages above the ones shown. */
    public void loadOlder() {
        if (conversation == null) {
            return;
        }
        TIMMessage oldest = messages.isEmpty() ? null : messages.get(0).getTIMMessage();
        conversation.getMessage(PAGE_SIZE, oldest, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> older) {
                hasMore = older.size() == PAGE_SIZE;
                List<MessageInfo> infos = new ArrayList<>();
                for (TIMMessage message : older) {
                    infos.add(new MessageInfo(message));
                }
                Collections.reverse(infos);
                messages.addAll(0, infos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Appends the conversation's messages that came after the newest one shown. */
    public void syncNewest() {
        if (conversation == null) {
            return;
        }
        final TIMMessage newest = messages.isEmpty() ? null : messages.get(messages.size() - 1).getTIMMessage();
        conversation.getMessage(PAGE_SIZE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> latest) {
                List<MessageInfo> infos = new ArrayList<>();
                for (TIMMessage message : latest) {
                    if (message == newest) {
                        break;
                    }
                    infos.add(new MessageInfo(message));
                }
                if (infos.isEmpty()) {
                    return;
                }
                Collections.reverse(infos);
                messages.addAll(infos);
                adapter.notifyDataSetChanged();
                scrollToEnd();
            }
        });
    }

    private void scrollToEnd() {
        scrollToPosition(adapter.getItemCount() - 1);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void loadAvatar(final ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(new ColorDrawable(AVATAR_PLACEHOLDER));
            return;
        }
        Glide.with(getContext()).load(url).asBitmap().placeholder(new ColorDrawable(AVATAR_PLACEHOLDER)).into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                drawable.setCornerRadius(dp(avatarRadius));
                view.setImageDrawable(drawable);
            }
        });
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageEmptyHolder> {

        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public MessageEmptyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout itemView = new FrameLayout(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return viewType == TYPE_HEADER ? new HeaderHolder(itemView) : new ContentHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageEmptyHolder holder, int position) {
            holder.layoutViews(position == 0 ? null : messages.get(position - 1), position);
        }
    }

    private class HeaderHolder extends MessageEmptyHolder {
        TextView moreView;

        HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getVariableLayout() {
            return R.layout.message_header;
        }

        @Override
        public void initVariableViews() {
            moreView = itemView.findViewById(R.id.message_header_more);
        }

        @Override
        public void layoutViews(MessageInfo msg, int position) {
            moreView.setVisibility(hasMore && !messages.isEmpty() ? View.VISIBLE : View.GONE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOlder();
                }
            });
        }
    }

    private class ContentHolder extends MessageEmptyHolder implements ICustomMessageViewGroup {
        TextView timeView;
        FrameLayout itemContainer;
        LinearLayout rowView;
        ImageView leftIcon;
        ImageView rightIcon;
        LinearLayout bodyView;
        TextView nameView;
        FrameLayout contentView;

        ContentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getVariableLayout() {
            return R.layout.message_item_content;
        }

        @Override
        public void initVariableViews() {
            timeView = itemView.findViewById(R.id.message_time);
            itemContainer = itemView.findViewById(R.id.message_item_container);
            rowView = itemView.findViewById(R.id.message_row);
            leftIcon = itemView.findViewById(R.id.message_left_icon);
            rightIcon = itemView.findViewById(R.id.message_right_icon);
            bodyView = itemView.findViewById(R.id.message_body);
            nameView = itemView.findViewById(R.id.message_user_name);
            contentView = itemView.findViewById(R.id.message_content);
        }

        @Override
        public void addMessageContentView(View view) {
            contentView.addView(view);
        }

        @Override
        public void addMessageItemToContainer(View view) {
            rowView.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
            itemContainer.addView(view);
        }

        @Override
        public void layoutViews(final MessageInfo msg, final int position) {
            int index = position - 1;
            long previous = index > 0 ? messages.get(index - 1).getMsgTime() : 0;
            if (index == 0 || msg.getMsgTime() - previous > TIME_GAP_SECONDS) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(msg.getMsgTime() * 1000)));
            } else {
                timeView.setVisibility(View.GONE);
            }
            itemContainer.removeAllViews();
            itemContainer.setVisibility(View.GONE);
            rowView.setVisibility(View.VISIBLE);
            contentView.removeAllViews();

            boolean self = msg.isSelf();
            final ImageView icon = self ? rightIcon : leftIcon;
            leftIcon.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            rightIcon.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            bodyView.setGravity(self ? Gravity.END : Gravity.START);
            boolean showName = !self && conversation != null && conversation.getType() == TIMConversationType.Group;
            nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
            nameView.setText(msg.getFromUser());
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(msg.getFromUser()), false, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    loadAvatar(icon, null);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    TIMUserProfile profile = profiles.isEmpty() ? null : profiles.get(0);
                    if (profile != null && !profile.getNickName().isEmpty()) {
                        nameView.setText(profile.getNickName());
                    }
                    loadAvatar(icon, profile == null ? null : profile.getFaceUrl());
                }
            });
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserIconClick(v, position, msg);
                    }
                }
            });
            contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageLongClick(v, position, msg);
                    }
                    return true;
                }
            });

            contentView.setBackgroundColor(self ? 0xFFA0E75A : Color.WHITE);
            switch (msg.getMsgType()) {
                case MessageInfo.MSG_TYPE_TEXT:
                    contentView.addView(textView(msg.getExtra()));
                    break;
                case MessageInfo.MSG_TYPE_IMAGE:
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setMaxWidth(dp(160));
                    image.setMaxHeight(dp(160));
                    image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Glide.with(getContext()).load(msg.getDataPath()).placeholder(new ColorDrawable(AVATAR_PLACEHOLDER)).into(image);
                    contentView.addView(image);
                    break;
                case MessageInfo.MSG_TYPE_CUSTOM:
                    if (customMessageDrawListener != null) {
                        contentView.setBackgroundColor(Color.TRANSPARENT);
                        customMessageDrawListener.onDraw(this, msg);
                    } else {
                        contentView.addView(textView("[自定义消息]"));
                    }
                    break;
                default:
                    contentView.addView(textView("[不支持的消息]"));
                    break;
            }
        }

        private TextView textView(String text) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextSize(15);
            view.setTextColor(Color.BLACK);
            view.setPadding(dp(10), dp(8), dp(10), dp(8));
            view.setMaxWidth(dp(240));
            return view;
        }
    }
}

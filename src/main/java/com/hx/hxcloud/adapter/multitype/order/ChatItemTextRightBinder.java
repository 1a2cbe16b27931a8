/*
 * Binds a ChatInfo message into a list row built from item_chat_text_right, using the same steps
 * as the left-hand binder. The holder finds the avatar, sender and message views by their _right
 * ids once. Each bind loads a circular avatar with a default fallback, masks the sender name and
 * sets the message text.
 */
package com.hx.hxcloud.adapter.multitype.order;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.xmpp.ChatInfo;

import me.drakeet.multitype.ItemViewBinder;

public class ChatItemTextRightBinder extends ItemViewBinder<ChatInfo,
        ChatItemTextRightBinder.ChatItemTextLeViewHolder> {

    public ChatItemTextRightBinder() {
    }

    @NonNull
    @Override
    protected ChatItemTextLeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_chat_text_right, parent, false);
        return new ChatItemTextLeViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatItemTextLeViewHolder holder, @NonNull ChatInfo item) {
        // A null or empty head icon URL goes straight to the default portrait resource. A
        // non-empty URL is loaded with that same resource passed alongside it.
        if (TextUtils.isEmpty(item.getHeadIconUrl())) {
            BitmapUtil.displayCircleByResource(holder.itemView.getContext(),
                    R.mipmap.icon_head_portrait_default, holder.icon);
        } else {
            BitmapUtil.displayCircleImg(holder.itemView.getContext(), item.getHeadIconUrl(),
                    R.mipmap.icon_head_portrait_default, holder.icon);
        }
        // Only the first and fourth characters of the name are shown, and every other character
        // becomes "*". For example, "abcdef" gives "a**d**" and "abc" gives "a**". An empty or
        // null name clears the sender text.
        if (!TextUtils.isEmpty(item.getUsername())) {
            StringBuilder builder = new StringBuilder();
            // One character is appended per index, so the masked name is as long as the real one;
            // "xy" gives "x*".
            for (int i = 0; i < item.getUsername().length(); i++) {
                if (i == 0) {
                    builder.append(item.getUsername().substring(0, 1));
                } else if (i == 3 && item.getUsername().length() >= 4) {
                    builder.append(item.getUsername().substring(3, 3 + 1));
                } else if (i < item.getUsername().length()) {
                    builder.append("*");
                }
            }
            holder.sender.setText(builder.toString());
        } else {
            // This reset is needed because the holder may be reused from a row that showed a
            // different sender.
            holder.sender.setText("");
        }
        holder.msgTv.setText(item.getMessageInfo());
    }


    /**
     * This holder shares its simple name with the left binder's holder, but it is a separate inner
     * class bound to the _right view ids.
     */
    public class ChatItemTextLeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView sender;
        private final TextView msgTv;

        public ChatItemTextLeViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_logo_right);
            sender = itemView.findViewById(R.id.tv_sender_right);
            msgTv = itemView.findViewById(R.id.tv_msg_right);
        }
    }
}

/*
 * Shows a chat conversation row whose name is always masked, whatever the sender. It reads the
 * avatar URL, username and message from a ChatInfo. onCreateViewHolder inflates item_chat_masked,
 * whose view ids differ from those of the unmasked chat row. The holder caches the three views and
 * onBindViewHolder fills them.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.xmpp.ChatInfo;

import app.util.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class MaskedChatInfoAdapter extends ItemViewBinder<ChatInfo, MaskedChatInfoAdapter.MaskedChatViewHolder> {

    /**
     * Looks up the avatar, title and snippet views once per inflated row; the ids must exist in
     * item_chat_masked.
     */
    public class MaskedChatViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView nameView;
        private final TextView messageView;

        public MaskedChatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.conversation_avatar);
            this.nameView = itemView.findViewById(R.id.conversation_title);
            this.messageView = itemView.findViewById(R.id.conversation_snippet);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull MaskedChatViewHolder holder, @NonNull ChatInfo chat) {
        // A null or empty URL loads the default portrait resource; otherwise that portrait is the
        // placeholder while the URL loads.
        if (TextUtils.isEmpty(chat.getHeadIconUrl())) {
            ImageLoader.loadCircle(holder.itemView.getContext(), R.mipmap.icon_head_portrait_default, holder.avatar);
        } else {
            ImageLoader.loadCircleWithHolder(holder.itemView.getContext(), chat.getHeadIconUrl(), R.mipmap.icon_head_portrait_default, holder.avatar);
        }
        if (!TextUtils.isEmpty(chat.getUsername())) {
            // Mask the name, keeping only the first and fourth characters
            StringBuilder stringBuilder = new StringBuilder();
            // Example: "Wang Fang" (9 chars) becomes "W**g*****", and "Li" becomes "L*". The
            // output always has the same length as the input.
            for (int index = 0; index < chat.getUsername().length(); ++index) {
                if (index == 0) {
                    stringBuilder.append(chat.getUsername().substring(0, 1));
                } else if (index == 3 && chat.getUsername().length() >= 4) {
                    stringBuilder.append(chat.getUsername().substring(3, 4));
                } else if (index < chat.getUsername().length()) {
                    stringBuilder.append("*");
                }
            }
            holder.nameView.setText(stringBuilder.toString());
        } else {
            // Reset explicitly so a recycled holder never keeps the previous row's name.
            holder.nameView.setText("");
        }
        holder.messageView.setText(chat.getMessageInfo());
    }

    @NonNull
    @Override
    protected MaskedChatViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // RecyclerView attaches the row itself, so attachToRoot is false; the parent only supplies
        // layout params.
        View itemView = inflater.inflate(R.layout.item_chat_masked, parent, false);
        return new MaskedChatViewHolder(itemView);
    }
}

/*
 * Builds its content on the first show from the settings made by the chained setters, so settings
 * changed afterwards have no effect. build chooses the layout and the channel list, and
 * ChannelAdapter turns each channel into a row whose tap calls onChannel. onChannel either reports
 * the icon id to channelListener, or renders the card to a cache PNG and reports the icon id and
 * path to shareListener; it dismisses the dialog in both cases.
 */
package com.iflytek.ultraplot.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.Consumer2;
import kotlin.Pair;

/**
 * Bottom share dialog in three forms, chosen when it is shown:
 * - share form (setOnChannelClick set, layout dialog_share_view): WeChat, Moments and Douyin (no
 *   Douyin for a link share, setLinkShare); a tap reports the channel's icon id;
 * - card forms (dialog_show_1_view when a content text is set, else dialog_show_2_view): the card
 *   (v_show_container) is saved as a PNG in the cache dir and a tap reports (icon id, file path).
 *   The channels are WeChat and Moments/Douyin, or WeChat and Download with setShowDownload(true).
 * A tap on a channel or on v_show_close closes the dialog.
 */
public final class Show2Dialog extends Dialog {
    /**
     * String resource for the tip text; a non-zero value also selects dialog_show_1_view.
     */
    private int contentRes;
    private String userName;
    private String userAvatar;
    private boolean showDownload;
    private boolean linkShare;
    private Consumer2<Integer> channelListener;
    private Consumer2<Pair<Integer, String>> shareListener;
    private View cardView;
    /**
     * Guards build so that the layout is inflated and its listeners bound only once across
     * repeated shows.
     */
    private boolean built;

    public Show2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Java form with the default-argument mask: bit 1 set means the default theme. */
    public Show2Dialog(Context context, int themeResId, int mask, Object marker) {
        // A theme of 0 lets Dialog fall back to the context's default dialog theme.
        this(context, (mask & 2) != 0 ? 0 : themeResId);
    }

    public Show2Dialog setContent(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public Show2Dialog setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public Show2Dialog setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
        return this;
    }

    public Show2Dialog setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
        return this;
    }

    public Show2Dialog setLinkShare() {
        this.linkShare = true;
        return this;
    }

    public Show2Dialog setOnChannelClick(Consumer2<Integer> listener) {
        this.channelListener = listener;
        return this;
    }

    public Show2Dialog setOnShareClick(Consumer2<Pair<Integer, String>> listener) {
        this.shareListener = listener;
        return this;
    }

    public Show2Dialog setOnActionListener(Consumer2<Pair<Integer, String>> listener) {
        this.shareListener = listener;
        // Also switches the card forms to the two-channel set that includes Download.
        showDownload = true;
        return this;
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            build();
        }
        super.show();
    }

    private void build() {
        // Android requires window features to be requested before content is set, which is why
        // this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The share form wins whenever a channel listener is set, whatever else was configured.
        boolean shareForm = channelListener != null;
        int layout = shareForm ? LayoutRes.dialog_share_view
                : contentRes != 0 ? LayoutRes.dialog_show_1_view : LayoutRes.dialog_show_2_view;
        View root = LayoutInflater.from(getContext()).inflate(layout, null);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show; the width fills
            // the screen and the dialog sits at the bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        View close = root.findViewById(ViewIds.v_show_close);
        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
        cardView = root.findViewById(ViewIds.v_show_container);
        if (cardView == null) {
            // Without a container id, the whole layout is what gets saved as the image.
            cardView = root;
        }
        // Tip text, name and avatar are filled in only when contentRes is set. A null or empty
        // avatar URL leaves the image as the layout defines it.
        if (contentRes != 0) {
            TextView content = root.findViewById(ViewIds.tv_tip_title);
            if (content != null) content.setText(contentRes);
            TextView name = root.findViewById(ViewIds.tv_title);
            if (name != null) name.setText(userName);
            ImageView avatar = root.findViewById(ViewIds.iv_account_photo);
            if (avatar != null && userAvatar != null && !userAvatar.isEmpty()) {
                Glide.with(getContext()).load(userAvatar).into(avatar);
            }
        }
        // Each entry is {drawable id, string id}; the drawable id doubles as the channel code
        // reported to the listeners.
        List<int[]> channels = new ArrayList<>();
        channels.add(new int[]{DrawableIds.ic_wechat_1, StringIds.str_wechat});
        // Download replaces the other two channels only in the card forms; the share form ignores
        // showDownload.
        if (!shareForm && showDownload) {
            channels.add(new int[]{DrawableIds.ic_pic_download_gray, StringIds.str_photo_album});
        } else {
            channels.add(new int[]{DrawableIds.ic_friend_1, StringIds.str_friend});
            if (!linkShare) {
                channels.add(new int[]{DrawableIds.layer_douyin_1, StringIds.str_douyin});
            }
        }
        // Each form's layout uses its own list id.
        RecyclerView list = root.findViewById(shareForm ? ViewIds.rv_share_item : ViewIds.rv_show_item);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            list.setAdapter(new ChannelAdapter(channels));
        }
    }

    private void onChannel(int iconRes) {
        if (channelListener != null) {
            // Share form: the dialog closes first and then reports; no image is made.
            dismiss();
            channelListener.accept(iconRes);
            return;
        }
        // The card is drawn before dismiss is called. The path is null when saving fails, and the
        // listener still receives the pair.
        String path = saveCard();
        dismiss();
        if (shareListener != null) {
            shareListener.accept(new Pair<>(iconRes, path));
        }
    }

    /** Draws the card into a PNG in the cache dir; null when the card has no size or cannot be written. */
    private String saveCard() {
        View card = cardView;
        // A card that has not been laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (card == null || card.getWidth() == 0 || card.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save its own file in the cache dir.
        File file = new File(getContext().getCacheDir(), "share_card_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // The bitmap is freed whether or not writing succeeded; the PNG on disk is kept.
            bitmap.recycle();
        }
    }

    private final class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<int[]> channels;

        ChannelAdapter(List<int[]> channels) {
            this.channels = channels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layout_share_item, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] channel = channels.get(position);
            ImageView icon = holder.itemView.findViewById(ViewIds.iv_share);
            if (icon != null) icon.setImageResource(channel[0]);
            TextView name = holder.itemView.findViewById(ViewIds.tv_share);
            if (name != null) name.setText(channel[1]);
            // The tap reports the drawable id, not the row position, so each channel keeps its
            // code whatever the order of the list.
            holder.itemView.setOnClickListener(v -> onChannel(channel[0]));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
}

/*
 * Shows one chosen image and, when its single button is tapped, checks the image and passes its
 * path to the next screen picked by the channel argument. onCreate copies the arguments into
 * fields, onViewCreated loads the preview and sets the button text, and the click listener sends
 * the stored path to handleSelectedPath. The channel string decides the target activity, which
 * extras go with it, and whether an event is also posted to close the photo selector screen.
 */
package photo.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import app.base.BaseFragment2;
import app.util2.DebouncedClickListener;
import event.EventBus;
import app.storage.FileUtils;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.ImageLoader;
import app.util.UrlOpener;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonEditorActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoGenActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;

/**
 * 预览选中的图片
 */
public final class PhotoPreviewFragment extends BaseFragment2 {

    public static final Companion Companion = new Companion();

    /**
     * Read by every isXxx check. It stays "to-editor" when there are no arguments or the key is
     * missing.
     */
    public String channel = "to-editor";
    /**
     * Forwarded only when non-null, and only to the ai-person and id-photo targets; color,
     * templateId and beauty go only to id-photo, totalCount only to ai-person and id only to the
     * editor.
     */
    public String channel1;
    public String color = "";
    public String templateId = "";
    public boolean beauty = true;
    public int totalCount;
    public int id;

    public ImageView previewView;

    public CustomWeightTextView goButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every field keeps its default and path stays null, so a tap on the
        // button shows the import error toast instead of navigating.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getString("channel", "to-editor");
            channel1 = bundle.getString("channel1");
            templateId = bundle.getString("template_id", "");
            color = bundle.getString("color", "");
            beauty = bundle.getBoolean("beauty", true);
            totalCount = bundle.getInt("total_count", 0);
            id = bundle.getInt("id", 0);
            path = bundle.getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_photo_preview_2, container, false);
    }

    /**
     * Reads the path field when the click happens, and ignores clicks from any view other than the
     * go button.
     */
    public final View.OnClickListener clickListener = v -> {
        int vid = v.getId();
        if (vid == ViewIds.cwtv_editor_go) {
            handleSelectedPath(this.path);
        }
    };

    /**
     * 预览的图片
     */
    public String path;

    /**
     * Null views are skipped, and each remaining view gets its own DebouncedClickListener wrapper
     * around the same clickListener.
     */
    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either lookup can be null if the layout lacks the id, which is why both views are
        // null-checked before use.
        previewView = view.findViewById(ViewIds.iv_preview);
        goButton = view.findViewById(ViewIds.cwtv_editor_go);
        setClickListeners(goButton);

        if (previewView != null) {
            // 后两个参数取默认值
            ImageLoader.loadImage(getActivity(), path, previewView, null, null, 24, null);
        }
        if (goButton != null) {
            // Only the "to-editor" channel gets the editor label; every other channel, including
            // unknown ones, gets the photo selector label.
            goButton.setText((isToEditor()) ? StringIds.str_go_editor : StringIds.str_photo_selector);
        }
    }

    /**
     * Returns quietly if the fragment is detached. On an empty path or a failed image check it
     * shows a toast and keeps this screen open; otherwise it branches on the channel and then
     * finishes the host activity.
     */
    public final void handleSelectedPath(String path) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (TextUtils.isEmpty(path)) {
            showErrorRes(StringIds.toast_import_file_error);
        } else {
            // 非0时为错误提示的字符串资源
            int error = ImageLoader.Companion.checkImage(path, true);
            if (error != 0) {
                showErrorRes(error);
                FileUtils.handleInvalidFile(path);
            } else {
                // One intent is shared by all branches and gets its target class and extras only
                // inside the branch that matches.
                Intent intent = new Intent();
                if (isToEditor()) {
                    // When checkLogin() returns true, the method exits before starting the editor
                    // and before finishing the activity.
                    if (checkLogin()) return;
                    intent.setClass(activity, EditorPngActivity.class);
                    intent.putExtra("from", "create");
                    intent.putExtra("local", true);
                    intent.putExtra("path", path);
                    intent.putExtra("fid", "create_default");
                    intent.putExtra("id", id);
                    UrlOpener.startActivityWithAnim(activity, intent);
                } else if (isAiPerson()) {
                    intent.setClass(activity, AiPersonEditorActivity.class);
                    // 渠道号
                    if (channel1 != null) {
                        intent.putExtra("channel1", channel1);
                    }
                    intent.putExtra("total_count", totalCount);
                    intent.putExtra("path", path);
                    UrlOpener.startActivityWithAnim(activity, intent);
                } else if (isIdPhoto()) {
                    // The finish event naming IDPhotoGenActivity is posted before the new instance
                    // is started.
                    EventBus.getInstance().post("event_finish_activity", IDPhotoGenActivity.Companion.getActivityName());
                    intent.setClass(activity, IDPhotoGenActivity.class);
                    // 渠道号
                    if (channel1 != null) {
                        intent.putExtra("channel1", channel1);
                    }
                    intent.putExtra("path", path);
                    intent.putExtra("template_id", templateId);
                    intent.putExtra("color", color);
                    intent.putExtra("beauty", beauty);
                    UrlOpener.startActivityWithAnim(activity, intent);
                } else if (isEditorMode()) {
                    intent.putExtra("path", path);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                // 关闭预览界面
                activity.finish();
                // 同时关闭相册界面
                if (isPhotoSelectorMode()) {
                    // isPhotoSelectorMode is true for every channel except the two design-cover
                    // ones, so to-editor, ai-person, id-photo and unmatched channels all close the
                    // selector as well.
                    EventBus.getInstance().post("event_finish_activity", PhotoSelectorActivity.Companion.getTag());
                }
            }
        }
    }

    /**
     * 生成证件照
     */
    public final boolean isIdPhoto() {
        return Objects.equals(channel, "id-photo");
    }

    /**
     * 设计封面
     */
    public final boolean isDesignCover() {
        return Objects.equals(channel, "design-cover");
    }

    public final boolean isEditorDesignCover() {
        return Objects.equals(channel, "editor_design-cover");
    }

    public final boolean isEditorMode() {
        // True for exactly "design-cover" and "editor_design-cover", the same channels for which
        // isPhotoSelectorMode is false.
        return isEditorDesignCover() || isDesignCover();
    }

    /**
     * 跳转编辑器
     */
    public final boolean isToEditor() {
        return Objects.equals(channel, "to-editor");
    }

    public final boolean isAiPerson() {
        return Objects.equals(channel, "ai-person");
    }

    /**
     * 照片选择模式
     */
    public final boolean isPhotoSelectorMode() {
        return !isEditorDesignCover() && !isDesignCover();
    }

    @Override
    public boolean hideLoadingIfShown() {
        // Always reports that no loading indicator was hidden.
        return false;
    }

    @Override
    public String getPageTag() {
        return "PhotoPreview2Fragment";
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
    }

    public static final class Companion {
        public Companion() {
        }
    }
}

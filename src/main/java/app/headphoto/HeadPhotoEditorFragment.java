/*
 * Hosts an editor screen where the user types text for a head-photo request, with a template
 * preview that shrinks while the soft keyboard is open. onCreate reads the "type" and "title"
 * arguments and fetches the view models. onViewCreated then picks the toolbar title from type,
 * finds the views, attaches the text watcher and the debounced click listener, and opens with
 * generation disabled and a "0/500" counter. The text watcher keeps inputText, the counter and the
 * generate button's enabled state in step with the field. onActivityCreated registers an IME
 * height listener whose readings drive onImeHeightChanged, which resizes the template container
 * and clears focus when the keyboard goes away.
 */
package app.headphoto;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.tools.BaseFragment;
import app.storage.KeyboardUtils;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.viewmodel.HeadViewModel;
import app.viewmodel.MineViewModel;

import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HeadPhotoEditorFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Activity-scoped MineViewModel; stays null when getActivityViewModelProvider returns null.
     */
    public MineViewModel sharedModel;

    /**
     * fragmentModel and activityModel are both HeadViewModel but come from different owners: this
     * fragment's provider and the activity's provider, so activityModel is the activity-scoped
     * instance.
     */
    public HeadViewModel fragmentModel;
    public HeadViewModel activityModel;
    public View tplContainer;
    public ImageView tplImage;
    public View addView;
    public ImageView addImage;
    public ImageView srcImage;
    public View deleteView;
    public EditText contentEdit;
    public TextView countText;
    public View genView;

    /**
     * Selects the toolbar title in onViewCreated; stays 0 when the fragment has no arguments.
     */
    public int type;
    /**
     * Latest text of contentEdit, written by textWatcher on every edit.
     */
    public String inputText;

    /**
     * Two tab entries built from the hot-one and hot-two string ids; the other constructor
     * arguments are passed as they stand.
     */
    public final ArrayList<TabDataItem> tabItems =
            CollectionsKt.arrayListOf(
                    new TabDataItem(null, null, null, false, StringIds.str_photo_head_hot_one, 0, null, null, 239, null)
                    ,new TabDataItem(null, null, null, false, StringIds.str_photo_head_hot_two, 0, null, null, 239, null));

    /**
     * Custom toolbar title from the "title" argument; it is shown only when type is 1 and the
     * string is non-empty.
     */
    public String title = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity provider is fetched twice and each result is null-checked, so both
        // activity-scoped models are simply null when there is no provider.
        ViewModelProvider activityProvider = getActivityViewModelOwner();
        sharedModel = activityProvider != null ? activityProvider.get(MineViewModel.class) : null;
        fragmentModel = getViewModelProvider().get(HeadViewModel.class);
        ViewModelProvider activityProvider2 = getActivityViewModelOwner();
        activityModel = activityProvider2 != null ? activityProvider2.get(HeadViewModel.class) : null;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 when "type" is absent, so a missing type behaves like type 0.
            this.type = arguments.getInt("type");
            String titleFromBundle = arguments.getString("title", "");
            this.title =  titleFromBundle;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(LayoutRes.fragment_head_photo_editor_1_view, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watcher from the old EditText so text events from the destroyed view no
        // longer reach this fragment; onViewCreated attaches it to the new one.
        if (contentEdit != null) {
            contentEdit.removeTextChangedListener(textWatcher);
        }
        Activity activity = getActivity();
        if (activity != null){
            KeyboardUtils.restoreWindow(activity.getWindow());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);
        initBaseViews(view);
        this.toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        int i = this.type;
        // Title selection: type 0 shows the hot-one string and 2 the hot-two string. Type 1 shows
        // the "title" argument, or the AI string when that is empty. Any other value leaves the
        // toolbar's title untouched.
        if (i != 0) {
            if (i != 1) {
                if (i == 2 && this.toolBar != null) {
                    AppToolBar toolBar = this.toolBar;
                    if (toolBar != null) {
                        toolBar.setTitle(StringIds.str_photo_head_hot_two);
                    }
                }
            } else if (this.title.length() > 0) {
                AppToolBar appToolBar2 = this.toolBar;
                if (appToolBar2 != null) {
                    appToolBar2.setTitle(this.title);
                }
            } else {
                AppToolBar appToolBar3 = this.toolBar;
                if (appToolBar3 != null) {
                    appToolBar3.setTitle(StringIds.str_photo_head_ai);
                }
            }
        } else {
            AppToolBar appToolBar = this.toolBar;
            if (appToolBar != null) {
                appToolBar.setTitle(StringIds.str_photo_head_hot_one);
            }
        }
        this.tplContainer = view.findViewById(ViewIds.v_head_photo_tpl_container);
        this.tplImage = view.findViewById(ViewIds.iv_head_photo_tpl);
        this.addView = view.findViewById(ViewIds.v_head_photo_add);
        this.addImage = view.findViewById(ViewIds.iv_head_photo_add);
        this.srcImage = view.findViewById(ViewIds.iv_head_photo_src);
        this.deleteView = view.findViewById(ViewIds.v_head_photo_delete);
        // The template container and delete view get the debounced listener here; the generate
        // view is bound below once it has been found.
        bindClickListeners(this.tplContainer, this.deleteView);
        View view2 = this.addView;
        if (view2 != null) {
            // Tilts the add view 10 degrees counter-clockwise.
            view2.setRotation(-10.0f);
        }

        setupDeleteView(this.deleteView);


        this.contentEdit = (EditText) view.findViewById(ViewIds.ed_head_photo_content);
        EditText editText = this.contentEdit;
        if (editText != null) {
            // Attached before countText and genView are found; afterTextChanged null-checks both,
            // so an early event does nothing to them.
            editText.addTextChangedListener(this.textWatcher);
        }
        this.countText = (TextView) view.findViewById(ViewIds.tv_head_photo_count);
        this.genView = view.findViewById(ViewIds.v_head_photo_gen);
        bindClickListeners(this.genView);
        // Must come after genView and countText are assigned, since both helpers skip null fields.
        // The page therefore opens with generation disabled and the counter at "0/500".
        setGenEnabled(false);
        updateCountText(0);
    }

    public void onGenerateClick() {

    }


    /**
     * Shows the count over a fixed 500, e.g. 12 characters gives "12/500"; nothing in this method
     * caps the input.
     */
    public void updateCountText(int count) {
        TextView textView = this.countText;
        if (textView != null) {
            textView.setText(count + "/500");
        }
    }


    @Override
    public String getPageTag() {
        // Fixed tag string that identifies this page.
        return "HeadPhotoEditor1Fragment";
    }

    /**
     * Null-safe toggle of the generate view; textWatcher enables it only while the field holds at
     * least one character.
     */
    private void setGenEnabled(boolean enabled) {
        View view = this.genView;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }


    public final TextWatcher textWatcher = new TextWatcher() {

        // Runs after every edit. For example, deleting the last character gives length 0, which
        // shows "0/500" and disables generation; a null editable is treated as length 0.
        public void afterTextChanged(Editable editable) {
            HeadPhotoEditorFragment.this.inputText = String.valueOf(editable);
            int length = 0;
            if (editable != null) {
                length = editable.length();
            }

            HeadPhotoEditorFragment.this.updateCountText(length);
            HeadPhotoEditorFragment.this.setGenEnabled(length > 0);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // From here on, each IME height reading goes to imeHeightListener and so to
        // onImeHeightChanged.
        KeyboardUtils.addImeHeightListener(activity, imeHeightListener);
    }

    /**
     * Replay actions for a hidden and a shown keyboard; postAction uses them only as keys for
     * removeCallbacks. keyboardShownAction reads keyboardHeight when it runs, not when it is
     * created.
     */
    public final Runnable keyboardHiddenAction = () -> onImeHeightChanged(0);
    public final Runnable keyboardShownAction = () -> onImeHeightChanged(keyboardHeight);

    private void onImeHeightChanged(int imeHeight) {
        logInfo("softInputChangedHeight", " imeHeight:", imeHeight);
        // Reference height for the template container: the full value while the keyboard is
        // hidden, half of it while the keyboard is shown.
        int full = Dimens.INSTANCE.getDp296();

        if (imeHeight > 0) {
            postAction(keyboardShownAction);
        } else {
            postAction(keyboardHiddenAction);
        }

        // 释放或应用缩放
        if (imeHeight > 0) {
            // Keyboard shown: the container is cut to half height and drawn at 60% scale. For
            // example, if getDp296() returns 888 px, the height becomes 444; requestLayout applies
            // the new height.
            if (this.tplContainer != null) {
                View view2 = this.tplContainer;
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = null;
                }
                if (layoutParams != null) {
                    layoutParams.height = full / 2;
                }
                view2.setScaleX(0.6F);
                view2.setScaleY(0.6F);
                view2.requestLayout();
            }

            // Stores the reading through saveKeyboardHeight so that keyboardShownAction can use
            // it.
            adjustForIme(imeHeight);
        } else {
            // Keyboard hidden, meaning any reading of 0 or less: restores the full height and
            // scale 1.
            if (this.tplContainer != null) {
                View view2 = this.tplContainer;
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = null;
                }
                if (layoutParams != null) {
                    layoutParams.height = full;
                }
                view2.setScaleX(1.0F);
                view2.setScaleY(1.0F);
                view2.requestLayout();
            }
            // 可选：取消输入框焦点，彻底退出编辑状态
            if (this.contentEdit != null) {
                this.contentEdit.clearFocus();
            }
        }
    }

    public final KeyboardUtils.ImeHeightListener imeHeightListener =
            (KeyboardUtils.ImeHeightListener) (height) -> onImeHeightChanged(height);

    /**
     * Shared by every bound view. Only the generate view's id triggers an action, so clicks on the
     * template container and the delete view pass through without effect.
     */
    public final View.OnClickListener clickListener = view -> {
        this.getActivity();
        if (view.getId() == ViewIds.v_head_photo_gen) {
            onGenerateClick();
        }
    };

    private void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets its own debounced wrapper around the same listener.
                view.setOnClickListener(DebouncedClickListener.companion.debounce(clickListener));
            }
        }
    }

    private ViewModelProvider getActivityViewModelOwner() {
        return getActivityViewModelProvider();
    }

    private void initBaseViews(View view) {
        setupBaseViews(view);
    }

    /** The delete button belongs to a picked source image; there is none when the page opens. */
    private void setupDeleteView(View view) {
        hideViews(view);
    }

    /**
     * Drops a pending replay of a keyboard action. Running the replay from here would call
     * onImeHeightChanged again, which would queue it again without end.
     */
    private void postAction(Runnable action) {
        removeCallbacks(action);
    }

    /** Keeps the keyboard height (only positive readings are stored). */
    private void adjustForIme(int height) {
        saveKeyboardHeight(height);
    }

    /**
     * Static holder with no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Edits one text field of the user profile. The "type" argument selects the mode: 0 is nickname
 * editing with a 20-character limit, and 1 switches to the str_input_tel hint with an 11-character
 * limit. onCreate reads the type and the view model, onViewCreated wires the input, the clear
 * button and the toolbar action, and onActivityCreated applies the per-type limit, hint and title
 * before observing the current user. A user emission fills the input while no save is running. The
 * toolbar action goes through onMoreClicked into submitNickname, which validates the text and,
 * only for type 0, sends updateNickname and observes its result.
 */
package app.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.tools.BaseFragment;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.viewmodel.UserViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import app.state.AppContainer;

import app.storage.KeyboardUtils;

public final class MineTextModifyFragment extends BaseFragment {
    public static final TextModifyFragmentCompanion companion = new TextModifyFragmentCompanion(null);
    /**
     * True between sending updateNickname and its callback, so user emissions during a save do not
     * overwrite what was typed.
     */
    public boolean saving;
    public View clearButton;
    /**
     * The value last written into the input from the user record; submitNickname rejects input
     * equal to it as unchanged.
     */
    public String currentNickname;

    public EditText nicknameInput;
    /**
     * Shows the clear button only while the input holds text, for example after onUserChanged
     * writes "" for a logged-out user.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = String.valueOf(editable);
            View view = getClearButton(MineTextModifyFragment.this);
            if (view != null) {
                view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    };
    /**
     * Read from arguments in onCreate; a missing "type" key gives 0.
     */
    public int type;
    
    public final View.OnClickListener clickListener = view -> onClearClicked(this, view);

    public final Observer<RoomUserInfoTb> userObserver = currentUser -> onUserChanged(this, currentUser);

    /**
     * Marker overload used by newInstance; it just delegates to the no-arg constructor.
     */
    public MineTextModifyFragment(DefaultConstructorMarker marker) {
        this();
    }

    public MineTextModifyFragment() {
    }

    public static final void dismissFragment(MineTextModifyFragment fragment) {
        fragment.releasePresenter();
    }

    public static final View getClearButton(MineTextModifyFragment fragment) {
        return fragment.clearButton;
    }

    public static final void setSaving(MineTextModifyFragment fragment, boolean saving) {
        fragment.saving = saving;
    }

    /**
     * Skipped entirely while saving is true; otherwise it refreshes currentNickname and the input
     * text, then focuses the input.
     */
    public static final void onUserChanged(final MineTextModifyFragment fragment, final RoomUserInfoTb currentUser) {
        fragment.logDebug("currentUser:" + currentUser);
        if (!fragment.saving) {
            boolean isLogin = currentUser != null && currentUser.isLogin();
            final EditText input = fragment.nicknameInput;
            if (input != null) {
                // A logged-in user yields their nickname, which may be null, and anyone else
                // yields "", so a logged-out user sees an empty field.
                fragment.currentNickname = isLogin ? currentUser != null ? currentUser.nickname : null : "";
                input.setText(fragment.currentNickname);
                EditTextUtils.moveCursorToEnd(input);
                // Posted on the input, so the soft keyboard is requested 100 ms later on the UI
                // thread.
                input.postDelayed(() -> showKeyboard(input), 100L);
            }
        }
    }

    public static final void showKeyboard(EditText editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    /** Set once the toolbar's save action has been tapped. */
    public boolean moreClicked;

    public final void setMoreClicked(boolean clicked) {
        this.moreClicked = clicked;
    }

    /**
     * Toolbar action handler: it collects the current input, with null pieces falling back to "",
     * and submits it; it always returns TRUE to the toolbar.
     */
    public static final Boolean onMoreClicked(MineTextModifyFragment fragment) {
        EditText editText = fragment.nicknameInput;
        Editable text;
        String input;
        if (editText == null || (text = editText.getText()) == null || (input = text.toString()) == null) {
            input = "";
        }
        fragment.setMoreClicked(true);
        fragment.submitNickname(input);
        return Boolean.TRUE;
    }

    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Acts only for the clear button while isViewVisible reports it visible; emptying the text
     * then lets textWatcher hide the button.
     */
    public static final void onClearClicked(MineTextModifyFragment fragment, View it) {
        fragment.getActivity();
        if (it.getId() == ViewIds.iv_edit_modify_clear && fragment.isViewVisible(fragment.clearButton)) {
            EditText editText = fragment.nicknameInput;
            if (editText != null) {
                editText.setText("");
            }
        }
    }

    /**
     * Checks run in this order: no activity, empty text, text equal to currentNickname, then type;
     * each failure returns with no request sent.
     */
    public final void submitNickname(String str) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (str.length() == 0) {
            showWarningRes(StringIds.str_toast_input_word);
            return;
        }
        // areEqual is null-safe, so if currentNickname is "abc", submitting "abc" warns with
        // str_toast_input_new_word, while "abd" goes on.
        if (Intrinsics.areEqual(str, this.currentNickname)) {
            showWarningRes(StringIds.str_toast_input_new_word);
            return;
        }
        // Only type 0 sends a request; other types return before loading is shown.
        if (this.type != 0) {
            return;
        }
        showLoading();
        // Set before the request so a user update arriving mid-save cannot reset the input.
        this.saving = true;
        if (this.type == 0) {
            final UserViewModel dl = this.dataLoader;
            if (dl != null) {
                LiveData data = dl.updateNickname(str);
                if (data != null) {
                    // Calls releasePresenter and clears saving first; an error code keeps the
                    // screen open with the message, and an empty or null code goes back through
                    // the activity captured at submit time.
                    data.observe(getViewLifecycleOwner(), new TextModifyFunctionObserver(new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String errorCode) {
                            dismissFragment(MineTextModifyFragment.this);
                            setSaving(MineTextModifyFragment.this, false);
                            if (errorCode != null && errorCode.length() != 0) {
                                MineTextModifyFragment.this.showErrorMessage(errorCode);
                            } else {
                                activity.onBackPressed();
                            }

                            return Unit.INSTANCE;
                        }
                    }));
                }
            }
        }
    }

    /**
     * The limit is applied to nicknameInput, which onViewCreated has already assigned by the time
     * onActivityCreated runs.
     */
    public final void setMaxInputLength(int maxLength) {
        EditTextUtils.setMaxLength(this.nicknameInput, maxLength);
    }

    @Override
    public String getPageTag() {
        return "MineTextModifyFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Types other than 0 and 1 get no limit, hint or title change but still observe the user.
        int i = this.type;
        if (i != 0) {
            if (i == 1) {
                setMaxInputLength(11);
                EditText editText = this.nicknameInput;
                if (editText != null) {
                    editText.setHint(ResUtils.getString(StringIds.str_input_tel));
                }
                AppToolBar appToolBar = this.toolBar;
                if (appToolBar != null) {
                    appToolBar.setTitle(StringIds.str_update_tel);
                }
            }
        } else {
            setMaxInputLength(20);
            EditText editText2 = this.nicknameInput;
            if (editText2 != null) {
                editText2.setHint(ResUtils.getString(StringIds.str_input_nickname));
            }
            AppToolBar appToolBar2 = this.toolBar;
            if (appToolBar2 != null) {
                appToolBar2.setTitle(StringIds.str_update_nickname);
            }
        }
        // Registered after the hint and limit are set; LiveData delivers its current value to the
        // observer once the view lifecycle is active.
        AppContainer.Companion.getInstance().getCurrentUser().observe(getViewLifecycleOwner(), this.userObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataLoader = newViewModelProvider().get(UserViewModel.class);
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a fragment built without newInstance edits
        // the nickname.
        this.type = arguments != null ? arguments.getInt("type") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_text_modify_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EditText editText = this.nicknameInput;
        if (editText != null) {
            // Pairs with the addTextChangedListener call in onViewCreated, which adds the watcher
            // again for each new view.
            editText.removeTextChangedListener(this.textWatcher);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nicknameInput = view.findViewById(ViewIds.ed_modify_input);
        this.clearButton = view.findViewById(ViewIds.iv_edit_modify_clear);
        // toolBar is a base-class field; it must be assigned here because onActivityCreated, which
        // runs later, sets its title.
        this.toolBar = view.findViewById(ViewIds.tool_bar);
        bindClickListeners(this.clearButton);
        EditText editText = this.nicknameInput;
        if (editText != null) {
            editText.addTextChangedListener(this.textWatcher);
        }
        AppToolBar appToolBar = this.toolBar;
        if (appToolBar != null) {
            // The toolbar's more action is the save trigger, routed through onMoreClicked.
            appToolBar.setOnMoreListener(() -> onMoreClicked(this));
        }
    }

    public static final class TextModifyFragmentCompanion {
        public TextModifyFragmentCompanion() {
        }

        public TextModifyFragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The only shown way to pass "type"; e.g. newInstance(1) builds the hint and title variant
         * that uses str_update_tel.
         */
        public final MineTextModifyFragment newInstance(int type) {
            MineTextModifyFragment fragment = new MineTextModifyFragment(null);
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}

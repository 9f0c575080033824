/*
 * Drives the deletion screen. onCreate picks the account (e-mail or mobile) of the stored user,
 * onViewCreated wires the views, and clicks route through onViewClick. A code request runs the
 * captcha, copies its reply into request fields, and on success starts a countdown that locks the
 * code button. unregister posts the typed code and logs out when the error string comes back
 * empty. countDown and countDownDisposable are shared by startCountDown, its ticks and
 * showCountDown.
 */
package app.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import app.tools.BaseFragment;
import app.util.CommonUtils;
import app.util2.DebouncedClickListener;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.viewmodel.LoginViewModel;
import app.viewmodel.UserViewModel;
import base.DisposableUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Pair;

/**
 * Account deletion. The code goes to the account's own phone (or e-mail for e-mail accounts):
 * "get code" runs the captcha, then asks the server for a code with the captcha result (the same
 * fields as the login page) and counts 60 s down before it can be asked again. "Unregister" sends
 * the account and the code to the destroy endpoint (UserViewModel.bindMobile / bindEmail); on
 * success the user is logged out.
 */
public final class MineUnregisterFragment extends BaseFragment {

    /** Seconds before another code can be requested. */
    public static final int CODE_INTERVAL = 60;
    /** Code type sent with the code request for the destroy endpoint. */
    public static final String CODE_TYPE = "destroy";

    public LoginViewModel loginViewModel;
    public GTCaptcha4Client captchaClient;
    public Disposable countDownDisposable;
    /**
     * Seconds left. Zero or less enables the code button and lets a code be requested.
     */
    public int countDown;
    public boolean emailAccount;
    /**
     * The stored user's e-mail or mobile, chosen once in onCreate. It stays null without a user,
     * which stops both requests.
     */
    public String account;

    public CustomWeightTextView tipView;
    public EditText codeInput;
    public View clearView;
    public TextView codeView;
    public View goView;

    /**
     * A single listener, wrapped anew for each view in bindClicks.
     */
    public final View.OnClickListener clickListener = this::onViewClick;

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty input hides the clear icon and disables the unregister button, so the button
            // cannot send an empty code.
            boolean empty = editable == null || editable.length() == 0;
            if (clearView != null) {
                clearView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
            if (goView != null) {
                goView.setEnabled(!empty);
            }
        }
    };

    public MineUnregisterFragment() {
    }

    @Override
    public String getPageTag() {
        return "MineUnregisterFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataLoader is the base class's field; unregister reads it back as the UserViewModel.
        dataLoader = newViewModelProvider().get(UserViewModel.class);
        loginViewModel = newViewModelProvider().get(LoginViewModel.class);
        // The account kind is read once here. The tip, the code-request fields and the unregister
        // call all follow it.
        emailAccount = App.Companion.isEmailLogin();
        RoomUserInfoTb user = AppContainer.Companion.getUserInfo();
        if (user != null) {
            account = emailAccount ? user.email : user.mobile;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_unregister_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppToolBar bar = view.findViewById(ViewIds.tool_bar);
        toolBar = bar;
        if (bar != null) {
            bar.setTitle(StringIds.str_mine_unregister);
        }
        tipView = view.findViewById(ViewIds.cwtv_code_tip);
        codeInput = view.findViewById(ViewIds.ed_unregister_input);
        clearView = view.findViewById(ViewIds.iv_edit_unregister_clear);
        codeView = view.findViewById(ViewIds.tv_unregister_code);
        goView = view.findViewById(ViewIds.tv_unregister_go);
        // Each view gets a debounced wrapper, so fast repeat taps are filtered before onViewClick.
        bindClicks(clearView, codeView, goView);
        if (codeInput != null) {
            codeInput.addTextChangedListener(textWatcher);
        }
        if (tipView != null) {
            // The tip names the masked account the code goes to.
            String masked = emailAccount ? CommonUtils.maskEmail(account) : CommonUtils.maskPhone(account);
            String tip = ResUtils.getString(emailAccount ? StringIds.str_unregister_email_tip : StringIds.str_unregister_tip);
            // The shown text is the tip, a space, then the format string filled with the masked
            // account.
            tipView.setText(tip + " " + ResUtils.getFormattedString(StringIds.str_unregister_format, masked));
        }
        // The start state matches an empty input: no clear icon and the unregister button
        // disabled.
        if (clearView != null) {
            clearView.setVisibility(View.GONE);
        }
        if (goView != null) {
            goView.setEnabled(false);
        }
        // With countDown at 0 this shows the get-code label; a view recreated mid-countdown shows
        // the seconds still left.
        showCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watcher is removed along with the view, so it does not stay attached to the old
        // input.
        if (codeInput != null) {
            codeInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is disposed in onDestroy rather than onDestroyView, so it outlives a view
        // recreation.
        DisposableUtils.dispose(countDownDisposable);
    }

    private void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == ViewIds.iv_edit_unregister_clear) {
            if (codeInput != null) {
                codeInput.setText("");
            }
        } else if (id == ViewIds.tv_unregister_code) {
            // A tap during the countdown requests nothing, whatever the button's enabled state.
            if (countDown <= 0) {
                requestCode();
            }
        } else if (id == ViewIds.tv_unregister_go) {
            unregister();
        }
    }

    /** Runs the captcha; a passed check requests the code. */
    public final void requestCode() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (account == null || account.length() == 0) {
            showWarningRes(StringIds.str_verify_code_get_fail);
            return;
        }
        // The client is built once and reused for later requests.
        if (captchaClient == null) {
            GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                    .setTimeOut(10000)
                    .setCanceledOnTouchOutside(true)
                    .build();
            captchaClient = GTCaptcha4Client.getClient(activity).init("YOUR_GEETEST_CAPTCHA_ID", config);
        }
        captchaClient.addOnSuccessListener(this::onCaptchaSuccess)
                .addOnFailureListener(this::onCaptchaError)
                .verifyWithCaptcha();
    }

    private void onCaptchaSuccess(boolean status, String response) {
        logDebug("captcha status:" + status);
        // A failed check or a page that is no longer attached stops here, so no code request runs.
        if (!status || !isAttachedAndAlive()) {
            return;
        }
        // Reply keys in snake_case are copied under the camelCase names the code request uses. A
        // key absent from the map is put as null.
        Map<String, Object> map = JsonUtils.parseString(response);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("captchaId", map.get("captcha_id"));
        params.put("lotNumber", map.get("lot_number"));
        params.put("passToken", map.get("pass_token"));
        params.put("genTime", map.get("gen_time"));
        params.put("captchaOutput", map.get("captcha_output"));
        params.put("from", "IFLYPIX_ANDROID");
        params.put("type", CODE_TYPE);
        // The account goes under "email" or "mobile", following the account kind.
        params.put(emailAccount ? "email" : "mobile", account);
        LoginViewModel vm = loginViewModel;
        // Checked before showLoading, so no spinner is left up when there is no view model.
        if (vm == null) {
            return;
        }
        showLoading();
        LiveData<Pair<Boolean, String>> data = emailAccount ? vm.loginByAccount(params) : vm.loginByPhone(params);
        // Observed with the view's lifecycle, so a result is not delivered after the view is gone.
        data.observe(getViewLifecycleOwner(), this::onCodeResult);
    }

    private void onCaptchaError(String error) {
        logDebug("captcha error:" + error);
        String message = SafeJson.getStringOrNull(error, "msg");
        showWarningMessage(message != null ? message : ResUtils.getString(StringIds.str_verify_code_get_fail));
    }

    private void onCodeResult(Pair<Boolean, String> result) {
        releasePresenter();
        Boolean ok = result.getFirst();
        // Only an explicit true counts as sent. Null or false shows the returned message, or the
        // generic failure text when that is null.
        if (ok != null && ok) {
            showSuccessRes(StringIds.str_verify_code_send);
            startCountDown();
        } else {
            String message = result.getSecond();
            showWarningMessage(message != null ? message : ResUtils.getString(StringIds.str_verify_code_get_fail));
        }
    }

    /** Counts CODE_INTERVAL seconds down on the code button. */
    public final void startCountDown() {
        // Any earlier countdown is disposed first, so two timers never decrement countDown at
        // once.
        DisposableUtils.dispose(countDownDisposable);
        countDown = CODE_INTERVAL;
        showCountDown();
        // interval ticks at 1 s, 2 s and so on, and take(60) stops after the 60th tick. countDown
        // therefore goes from 60 to 0, and the last tick re-enables the button.
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(CODE_INTERVAL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    countDown--;
                    showCountDown();
                });
    }

    private void showCountDown() {
        TextView view = codeView;
        if (view == null) {
            return;
        }
        if (countDown > 0) {
            // For example, 42 seconds left shows "42s" on a disabled button.
            view.setText(countDown + "s");
            view.setEnabled(false);
        } else {
            view.setText(ResUtils.getString(StringIds.str_get_code));
            view.setEnabled(true);
        }
    }

    /** Sends account and code to the destroy endpoint; success logs the user out. */
    public final void unregister() {
        // Surrounding spaces are trimmed, so a blank code counts as empty.
        String code = codeInput != null && codeInput.getText() != null ? codeInput.getText().toString().trim() : "";
        if (code.length() == 0) {
            showWarningRes(StringIds.str_code_tip);
            return;
        }
        UserViewModel vm = dataLoader;
        // With no view model or no account, this returns quietly and shows no message.
        if (vm == null || account == null || account.length() == 0) {
            return;
        }
        hideLoadingDialog(true);
        showLoading();
        LiveData<String> data = emailAccount ? vm.bindEmail(account, code) : vm.bindMobile(account, code);
        data.observe(getViewLifecycleOwner(), error -> {
            releasePresenter();
            // A null or empty string means success; any other text is the error and is shown to
            // the user.
            if (error != null && error.length() != 0) {
                showErrorMessage(error);
                return;
            }
            showSuccessRes(StringIds.str_toast_unregister_success);
            AccountManager.Companion.getInstance().logout(getActivity());
        });
    }
}

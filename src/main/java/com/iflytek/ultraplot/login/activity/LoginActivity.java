/*
 * Drives a login screen with one-tap SIM login, SMS code login and email code login, each a
 * separate layout; the login type held by LoginViewModel picks the layout through
 * onLoginTypeChanged. onCreate calls prepareOneLogin, which asks the one-tap SDK for the phone
 * number and switches to one-tap on success, to code login otherwise, or to email login in the
 * overseas region. Requesting a code runs a Geetest captcha, posts its tokens through the view
 * model and starts a one-second countdown. The visible layout decides phone versus email
 * throughout, and the privacy check box or its dialog gates every login and code request.
 */
package com.iflytek.ultraplot.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.login.LoginType;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import base.DisposableUtils;

import app.scheduler.MainThreadScheduler;

import account.AccountManager;
import app.state.SharedPrefsHelper;

import app.storage.StatusBarUtils;

import app.util.PrivacyAgreement;
import app.util.UrlOpener;

import app.util2.ChannelInfo;
import app.util2.DebouncedClickListener;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.util2.SpUtils;

import app.viewmodel.LoginViewModel;
import app.viewmodel.UserViewModel;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.dto.other.OneLoginPhoneData;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.login.view.LoginInputView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/*
    用于账号账号电话登录、获取验证码、一键登录等功能
 */
public final class LoginActivity extends BaseActivity {

    // 本地保存的手机号与邮箱
    public String savedPhone = "";
    /**
     * Filled in onCreate from the SpUtils keys "sp_user_tel" and "sp_user_email"; a non-empty
     * value pre-fills the matching input.
     */
    public String savedEmail = "";

    // 登录接口需要的客户端渠道
    public static final String clientChannel = "Android|" + ChannelInfo.builderHandler.getChannelInfo().getChannelName();

    /**
     * Both view models are obtained from getViewModelProvider() in onCreate and stay null before
     * that, which is why later uses check them for null.
     */
    public LoginViewModel loginViewModel;
    public UserViewModel accountViewModel;

    //一键登录数据
    public OneLoginPhoneData oneLoginData;

    /**
     * Set when a code is requested and reused by the login call, so login sends the address
     * captured at request time rather than a later edit; the captcha parameters also read these
     * fields.
     */
    public String phoneNumber;
    public String emailAddress;
    /**
     * Last code read from the visible code input by loginWithPhoneCode or loginWithEmailCode.
     */
    public String verifyCode;
    // 同意隐私协议后是否继续发送验证码
    public boolean loginPending;
    /**
     * Read from the "key_jump_main_flag" intent extra; when true, every back press, including the
     * one after a successful login, opens the main screen instead of finishing.
     */
    public boolean jumpMainFlag;

    /**
     * Held from onSubscribe so resetCountDown can stop the ticker; countDown is decremented once
     * per emission, and the ticker ends after it drops below 0.
     */
    public Disposable countDownDisposable;
    public int countDown;
    /**
     * Subscription to the stored migrate data, disposed and cleared in onDestroy.
     */
    public Disposable migrateDisposable;

    // 极验
    public GTCaptcha4Client captchaClient;

    // ui
    public TextView migrateView;
    /**
     * Third entry of the migrate data set; tapping the migrate text opens it in an H5 page, and
     * nothing opens while it is null.
     */
    public String migrateUrl;
    //一键登录布局
    public View oneLoginLayout;
    //密码登录部分布局
    public View pwdLoginLayout;
    //邮箱登录布局
    public View emailLoginLayout;
    //验证码登录布局
    public View codeLoginLayout;
    //一键登录 手机号布局
    public CustomWeightTextView oneLoginTelView;
    // 输入框-手机号
    public LoginInputView phoneInput;
    // 输入框-验证码
    public LoginInputView codeInput;
    // 输入框-邮箱
    public LoginInputView emailInput;
    // 输入框-邮箱验证码
    public LoginInputView emailCodeInput;
    // 隐私 文本
    public TextView privacyText;
    // 隐私协议勾选
    public ImageView privacyCheck;

    /**
     * One listener is shared by every button, and handleClick tells the buttons apart by view id.
     */
    public final View.OnClickListener clickListener = v -> handleClick(this, v);

    /**
     * The three login buttons get DebouncedClickListener.wrap around the shared listener, while
     * bindPlainClickListeners attaches the mode-switch buttons unwrapped; null views are skipped
     * in both.
     */
    private void bindClickListeners(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    private void bindPlainClickListeners(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    public static final LoginActivity.Companion launcher = new LoginActivity.Companion();

    /**
     * Both observers are kept as fields and registered in onPostCreate with this activity as
     * lifecycle owner.
     */
    public final Observer<LoginType> loginTypeObserver = loginType -> onLoginTypeChanged(this, loginType);

    public final Observer<Pair<Boolean, String>> resultObserver = pairs -> onLoginResult(this, pairs);

    public final void logMessage(String message) {
        logDebug(message);
    }

    /**
     * Disposes the migrate subscription and stops any code countdown before the activity goes
     * away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeMigrate();

        // 重置短信验证码倒计时
        resetCountDown();
    }

    /**
     * With jumpMainFlag set, back goes to the main screen through AccountManager and the default
     * finish is skipped.
     */
    @Override
    public void onBackPressed() {
        if (jumpMainFlag) {
            AccountManager.companion.jumpToMain(this);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return "LoginActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarDark(false);
        StatusBarUtils.setColor(this, ResUtils.getColor(ColorRes.translucent));

        View root = LayoutInflater.from(this).inflate(LayoutRes.activity_login_view, null);
        setContentView(root);

        // Stored phone and email are read before the inputs are looked up and applied once the
        // inputs are found below.
        SpUtils sp = SpUtils.getDefault();
        //已保存的手机号
        savedPhone = sp.getStringOrDefault("sp_user_tel", "");
        //已保存的邮箱
        savedEmail = sp.getStringOrDefault("sp_user_email", "");

        loginViewModel = getViewModelProvider().get(LoginViewModel.class);
        accountViewModel = getViewModelProvider().get(UserViewModel.class);

        // 顶部适配
        View topView = findViewById(ViewIds.iv_back);
        // The back button is pushed down by the status bar height so it clears the translucent
        // status bar; layout params without margins are left unchanged.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        ViewGroup.LayoutParams topLp = topView.getLayoutParams();
        if (topLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) topLp).topMargin = statusBarHeight;
        }
        topView.setOnClickListener(view -> onBackClick(this, view));

        // 底部适配
        applyInsets(root);

        // 部分逻辑控件
        migrateView = findViewById(ViewIds.tv_migrate);
        // The migrate entry starts hidden; onPostCreate shows it when the stored data says "true".
        hideViews(migrateView);
        if (migrateView != null) {
            migrateView.setOnClickListener(view -> onMigrateClick(this, this, view));
        }

        // 一键登录布局
        oneLoginLayout = findViewById(ViewIds.cl_one_login);
        //密码登录部分布局
        pwdLoginLayout = findViewById(ViewIds.cl_pwd_login);
        //邮箱登录布局
        emailLoginLayout = findViewById(ViewIds.cl_email_login);
        // 验证码登录布局
        codeLoginLayout = findViewById(ViewIds.cl_code_login);
        // 一键登录 手机号布局
        oneLoginTelView = findViewById(ViewIds.cwtv_login_one_tel);

        bindClickListeners(
                findViewById(ViewIds.cwtv_login_one_go),
                findViewById(ViewIds.cwtv_login_code_go),
                findViewById(ViewIds.cwtv_login_email_go)
        );
        // Mode-switch buttons: tv_login_one_change retries one-tap, cwtv_login_code_change
        // switches to code login, and cwtv_login_pwd_change has an empty branch in handleClick.
        bindPlainClickListeners(
                findViewById(ViewIds.cwtv_login_pwd_change),
                findViewById(ViewIds.cwtv_login_code_change),
                findViewById(ViewIds.tv_login_one_change)
        );

        // 全局背景资源
        ((ImageView) findViewById(ViewIds.iv_login_bg_top)).setImageResource(App.companion.isChinese() ? DrawableIds.layer_splash_login : DrawableIds.layer_splash_login_en);

        //邮箱登录
        emailInput = findViewById(ViewIds.liv_login_email);
        emailCodeInput = findViewById(ViewIds.liv_login_email_code);
        if (emailCodeInput != null) {
            // The code button inside each input calls back here; each handler validates the
            // address first, then sends the code or defers it to the privacy dialog.
            emailCodeInput.setCodeListener(() -> onEmailCodeClick(this));
        }
        if (savedEmail.length() > 0) {
            if (emailInput != null) {
                emailInput.setText(savedEmail);
            }
        }

        // 手机号登录
        phoneInput = findViewById(ViewIds.liv_login_phone);
        if (savedPhone.length() > 0) {
            if (phoneInput != null) {
                phoneInput.setText(savedPhone);
            }
        }
        codeInput = findViewById(ViewIds.liv_login_code);
        if (codeInput != null) {
            codeInput.setCodeListener(() -> onCodeClick(this));
        }

        // 手机号隐私协议
        privacyText = findViewById(ViewIds.tv_login_privacy);
        if (privacyText != null) {
            // LinkMovementMethod lets the ClickableSpans from buildAgreementText receive taps, and
            // the translucent highlight color hides the tap background.
            privacyText.setHighlightColor(getColor(ColorRes.translucent));
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        privacyCheck = findViewById(ViewIds.iv_login_privacy_check);
        // Stays hidden until the first onLoginTypeChanged shows it along with the agreement text.
        hideViews(privacyCheck);
        View privacyLayout = findViewById(ViewIds.ll_login_privacy);
        // 点击切换隐私协议勾选
        privacyLayout.setOnClickListener(view -> onPrivacyClick(this, view));

        // 默认获取一键登录
        prepareOneLogin();

        // jumpMainFlag keeps its default of false when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jumpMainFlag = bundle.getBoolean("key_jump_main_flag");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 监听登录结果
        if (loginViewModel != null) {
            // Observed here, after onCreate has created the view model; LiveData delivers its
            // current value to a new active observer, so a type set during onCreate is still
            // applied.
            LiveData<Pair<Boolean, String>> data = loginViewModel.getLoginResult();
            if (data != null) {
                data.observe(this, resultObserver);
            }
        }

        // 监听登录方式切换
        if (loginViewModel != null) {
            LiveData<LoginType> data = loginViewModel.getLoginType();
            if (data != null) {
                data.observe(this, loginTypeObserver);
            }
        }

        // Reads the "sp_user_migrate_data" string set and switches to the main thread before any
        // view is touched.
        Single migrateObservable = SharedPrefsHelper.getStringSetWithDefaults(SharedPrefsHelper.companion.getInstance(), "sp_user_migrate_data", null, 2, null).observeOn(MainThreadScheduler.mainThread());
        // Wrapped as a Kotlin Function1 so it can be called from the Rx consumer below.
        final class MigrateDataHandler extends Lambda implements Function1 {
            public MigrateDataHandler() {
                super(1);
            }

            public final void onMigrateSet(Set<String> migrateData) {
                // Applied only when the set holds exactly three entries; any other size, or null,
                // leaves the migrate view hidden as onCreate set it.
                if (migrateData != null && migrateData.size() == 3) {
                    int index = 0;
                    // 依次为：是否显示（字符串 true/false）、标题、链接
                    for (String data : migrateData) {
                        // Entries are matched by iteration position: a set that iterates as
                        // "true", a title, a URL shows the view, sets its text to the title and
                        // stores the URL.
                        switch (index++) {
                            case 0:
                                if (Objects.equals(data, "true")) {
                                    showViews(migrateView);
                                } else {
                                    hideViews(migrateView);
                                }
                                break;
                            case 1:
                                if (migrateView != null) {
                                    migrateView.setText(data);
                                }
                                break;
                            case 2:
                                migrateUrl = data;
                        }
                    }
                }

            }

            @Override
            public Object invoke(Object p1) {
                this.onMigrateSet((Set) p1);
                return Unit.INSTANCE;
            }
        }
        Function1 migrateConsumer = new MigrateDataHandler();
        io.reactivex.functions.Consumer migrateCallback = o -> invokeMigrateFunction(migrateConsumer, o);
        // Errors from the read go to ThrowableIgnorer, so a failed read leaves the migrate entry
        // hidden.
        Function1 errorConsumer = ThrowableIgnorer.INSTANCE;
        migrateDisposable = migrateObservable.subscribe(migrateCallback, o -> invokeErrorFunction(errorConsumer, o));
    }

    /**
     * Adapters that pass the Rx callback value to a Kotlin Function1 and discard its Unit result.
     */
    public static final void invokeMigrateFunction(Function1 function, Object o) {
        function.invoke(o);
    }

    public static final void invokeErrorFunction(Function1 function, Object o) {
        function.invoke(o);
    }

    /**
     * 页面点击事件处理函数
     *
     * @param ac 当前页面
     * @param v  被点击的视图
     */
    public static final void handleClick(LoginActivity ac, View v) {
        // 隐藏键盘
        ac.hideKeyboard();

        // 获取视图id
        int id = v.getId();

        // 发送登录请求
        if (id == ViewIds.cwtv_login_one_go || id == ViewIds.cwtv_login_code_go || id == ViewIds.cwtv_login_email_go) {
            // When the box is unchecked the dialog opens with loginPending still false, so
            // accepting it runs performLogin through onVerifyPassed.
            if (ac.privacyCheck != null && ac.privacyCheck.isSelected()) {
                // 若隐私协议已同意，则直接登录
                ac.performLogin();
            } else {
                // 未选择则再次弹框
                ac.showPrivacyDialog();
            }

        } else if (id == ViewIds.tv_login_one_change) { // 尝试一键登陆
            // Re-runs the phone number lookup, which can end in either one-tap or code login.
            ac.prepareOneLogin();

        } else if (id == ViewIds.cwtv_login_pwd_change) {

        } else if (id == ViewIds.cwtv_login_code_change) { // 切换验证码登录
            ac.switchLoginType(LoginType.CODE_LOGIN);

        }
    }

    public static final void onBackClick(LoginActivity activity, View view) {
        activity.onBackPressed();
    }

    public static final void onMigrateClick(LoginActivity activity, LoginActivity me, View view) {
        // Debounced under the "tv_migrate" key before the H5 page opens.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "tv_migrate", () -> openMigrateH5(activity, me), 1, null);
    }

    public static final void openMigrateH5(LoginActivity activity, LoginActivity me) {
        String url = activity.migrateUrl;
        if (url != null) {
            H5Activity.Companion.startUrlPageDefault(H5Activity.companion, me, url, null, false, false, null, 60, null);
        }
    }

    public static final void onPrivacyClick(LoginActivity activity, View view) {
        activity.togglePrivacyCheckBox();
    }

    public static final void onEmailCodeClick(LoginActivity activity) {
        LoginInputView inputView = activity.emailInput;
        // Nothing happens unless the email is valid; loginPending marks that the dialog was opened
        // for a code request, so onVerifyPassed sends the code instead of logging in.
        if (inputView != null && inputView.isEmailValid()) {
            activity.hideKeyboard();
            if (activity.privacyCheck != null && activity.privacyCheck.isSelected()) {
                activity.sendEmailCode();
            } else {
                // 同意隐私协议后再发送验证码
                activity.loginPending = true;
                activity.showPrivacyDialog();
            }
        }
    }

    public static final void onCodeClick(LoginActivity activity) {
        LoginInputView inputView = activity.phoneInput;
        // Same flow as the email handler, but validated against and sent for the phone input.
        if (inputView != null && inputView.isPhoneValid()) {
            activity.hideKeyboard();
            if (activity.privacyCheck != null && activity.privacyCheck.isSelected()) {
                activity.sendPhoneCode();
            } else {
                // 同意隐私协议后再发送验证码
                activity.loginPending = true;
                activity.showPrivacyDialog();
            }
        }
    }

    /**
     * Dismisses the loading shown by the login methods; on success onBackPressed finishes the page
     * or jumps to main according to jumpMainFlag, and on failure the message is shown as a
     * warning.
     */
    public static final void onLoginResult(LoginActivity activity, Pair<Boolean, String> pair) {
        activity.dismissLoading();
        boolean success = pair.getFirst();
        String message = pair.getSecond();
        if (success) {
            // 登录成功，关闭页面
            activity.onBackPressed();
        } else {
            activity.showWarning(message);
        }
    }

    public static final void onLoginTypeChanged(LoginActivity activity, LoginType type) {
        // Stops any running countdown when the mode changes; before the layouts are hidden, as
        // the visible one tells which code button to reset.
        activity.resetCountDown();
        // All four layouts are hidden first, then only the one for the new type is shown; any type
        // other than email, password or code counts as one-tap.
        activity.hideLoginLayouts();
        boolean showOneLogin;
        if (type == LoginType.EMAIL_LOGIN) {
            activity.showViews(activity.emailLoginLayout);
            showOneLogin = false;
        } else if (type == LoginType.PWD_LOGIN) {
            activity.showViews(activity.pwdLoginLayout);
            showOneLogin = false;
        } else if (type == LoginType.CODE_LOGIN) {
            activity.showViews(activity.codeLoginLayout);
            showOneLogin = false;
        } else {
            // 一键登录
            if (activity.oneLoginTelView != null) {
                OneLoginPhoneData data = activity.oneLoginData;
                // Shows the number from the SDK result, or clears the text when there is no
                // one-tap data.
                activity.oneLoginTelView.setText(data != null ? data.getNumber() : null);
            }
            activity.showViews(activity.oneLoginLayout);
            showOneLogin = true;
        }
        // Only one-tap mode adds the SIM protocol link to the agreement text.
        CharSequence agreementText = activity.buildAgreementText(showOneLogin);
        if (activity.privacyText != null) {
            activity.privacyText.setText(agreementText);
        }
        activity.showViews(activity.privacyCheck);
        activity.dismissLoading();
        // Every mode switch reopens the privacy dialog until the app-wide agreement is recorded.
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            activity.showPrivacyDialog();
        }
    }

    /**
     * The dialog reports acceptance to onVerifyPassed and cancellation to onVerifyCancelled.
     */
    public void showPrivacyDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PrivacyAgreement.showPrivacyDialog(this, fragmentManager, () -> onVerifyPassed(this), () -> onVerifyCancelled(this));
    }

    public static final void onVerifyPassed(LoginActivity activity) {
        // The first acceptance records the app-wide agreement and restarts prepareOneLogin,
        // because fetchPhoneInfo skips the lookup until then; the check box is not touched. Later
        // acceptances flip the check box and resume the deferred action: a code request for the
        // visible layout when loginPending is set, otherwise performLogin.
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            // 首次同意隐私协议，预获取一键登录
            PrivacyAgreement.setPrivacyRefused(false);
            PrivacyAgreement.setPrivacyAgreed(true);
            activity.prepareOneLogin();
        } else {
            activity.togglePrivacyCheckBox();
            if (activity.loginPending) {
                // 发送验证码
                if (activity.isViewVisible(activity.emailLoginLayout)) {
                    activity.sendEmailCode();
                } else if (activity.isViewVisible(activity.codeLoginLayout)) {
                    activity.sendPhoneCode();
                }
                activity.loginPending = false;
            } else {
                activity.performLogin();
            }
        }
    }

    public static final void onVerifyCancelled(LoginActivity activity) {
        //取消发送验证码
        if (activity.loginPending) {
            activity.loginPending = false;
        }
        // Declining before any app-wide agreement leaves the screen through onBackPressed;
        // otherwise only the pending code request is dropped.
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            activity.onBackPressed();
        }
    }

    public final void resetCountDown() {
        // 关闭定时器
        DisposableUtils.dispose(countDownDisposable);
        // 重置按钮
        if (isViewVisible(emailLoginLayout)) {
            if (emailCodeInput != null) {
                emailCodeInput.setDownCount(0);
            }
        } else if (isViewVisible(codeLoginLayout)) {
            if (codeInput != null) {
                codeInput.setDownCount(0);
            }
        }
    }

    public final void disposeMigrate() {
        DisposableUtils.dispose(migrateDisposable);
        migrateDisposable = null;
    }

    /**
     * Overseas builds skip the SIM lookup and go straight to email login without showing loading.
     */
    public final void prepareOneLogin() {
        if (App.companion.isOverseasRegion()) {
            // 海外版本切换到邮箱验证码登录
            switchLoginType(LoginType.EMAIL_LOGIN);
            return;
        }

        // This loading is dismissed in onLoginTypeChanged once onOneLoginPhone switches the type.
        showDefaultLoading();

        fetchPhoneInfo(data -> onOneLoginPhone(this, data));
    }

    public static final void onOneLoginPhone(LoginActivity activity, String s) {
        // A non-empty string is parsed as OneLoginPhoneData, and the SIM protocol name and URL are
        // saved only when the parsed data does not equal the previous one; null or empty clears
        // the data and falls back to code login.
        if (s != null && s.length() != 0) {
            PrivacyAgreement.setOneKeyLoginFlag(true);
            OneLoginPhoneData data = (OneLoginPhoneData) JsonUtils.fromJson(s, OneLoginPhoneData.class);
            if (!Objects.equals(activity.oneLoginData, data)) {
                activity.oneLoginData = data;
                PrivacyAgreement.saveSimPrivacy(data.getProtocolName(), data.getProtocolUrl());
            }
            activity.switchLoginType(LoginType.ONE_LOGIN);
        } else {
            activity.oneLoginData = null;
            PrivacyAgreement.setOneKeyLoginFlag(false);
            activity.switchLoginType(LoginType.CODE_LOGIN);
        }
    }

    /**
     * Each pass emits once, then repeatUntil runs isCountDownEnded, which sleeps one second before
     * checking. With countDown set to 60, the button shows 60, 59 down to 0; after the emission
     * showing 0, countDown becomes -1 and the ticker completes.
     */
    public final void startCountDown() {
        // 每秒触发一次，直到倒计时小于 0
        Observable.just("").repeatUntil(() -> isCountDownEnded(this))
                .compose(DisposableUtils.schedulerTransformer())
                .subscribe(new BaseAppUtils.SimpleObserver<String>() {
                    @Override
                    public void onValue(String s) {
                        logMessage("code mCountDown:" + countDown);
                        if (isViewVisible(emailLoginLayout)) {
                            if (emailCodeInput != null) {
                                emailCodeInput.setDownCount(countDown);
                            }
                        } else if (isViewVisible(codeLoginLayout)) {
                            if (codeInput != null) {
                                codeInput.setDownCount(countDown);
                            }
                        }
                        countDown--;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        countDownDisposable = disposable;
                    }
                });
    }

    /**
     * Runs as the repeat stop check after each emission, so the one-second sleep paces the
     * countdown.
     */
    public static final boolean isCountDownEnded(LoginActivity activity) {
        SystemClock.sleep(1000L);
        return activity.countDown < 0;
    }

    // 构建隐私协议文本，needSelectOneLogin 为 true 时追加一键登录协议
    public final CharSequence buildAgreementText(boolean needSelectOneLogin) {
        // 语言判定
        boolean isChinese = App.companion.isChinese();
        // 文本拼接
        SpannableStringBuilder text = new SpannableStringBuilder("");
        // 设置高亮和点击事件
        int pressColor = ResUtils.getColor(ColorRes.selector_press_orange);
        // 获取标题文本
        String lf = ResUtils.getString(StringIds.symbol_title_mark_left);
        // lf and rg wrap each protocol title, c2 separates the links, and cm comes before the SIM
        // hint.
        String rg = ResUtils.getString(StringIds.symbol_title_mark_right);
        String cm = ResUtils.getString(StringIds.symbol_comma);
        String c2 = ResUtils.getString(StringIds.symbol_comma_two);
        String appName = ResUtils.getString(StringIds.app_name);

        // 服务协议
        String serviceText = lf + ResUtils.getString(StringIds.str_agreement) + rg;
        // 隐私协议
        String privacyText = lf + ResUtils.getString(StringIds.str_privacy) + rg;
        // 阅读并同意
        String readText = ResUtils.getFormattedString(StringIds.str_read_agree_format, appName);

        // 点击文本切换勾选
        SpannableString agreement1String1 = new SpannableString(readText);
        // Tapping the lead-in text flips the check box; it gets no color span, so it keeps the
        // default text color, and updateDrawState removes the link underline.
        agreement1String1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                togglePrivacyCheckBox();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, agreement1String1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(agreement1String1);

        // The space is appended only for non-Chinese text, between the lead-in and the first link.
        SpannableString space = new SpannableString(" ");
        if (!isChinese) {
            // 英文需要分隔空格
            text.append(space);
        }

        // 服务协议
        SpannableString agreementString = new SpannableString(serviceText);
        agreementString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The service link passes 1 to openProtocolDebounced and the privacy link below
                // passes 0.
                PrivacyAgreement.openProtocolDebounced(LoginActivity.this, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, agreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementString.setSpan(new ForegroundColorSpan(pressColor), 0, agreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(agreementString);
        // 逗号
        text.append(c2);

        // 隐私
        SpannableString privacyString = new SpannableString(privacyText);
        privacyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyAgreement.openProtocolDebounced(LoginActivity.this, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(new ForegroundColorSpan(pressColor), 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(privacyString);

        // 一键登录协议
        if (needSelectOneLogin) {
            String simName = oneLoginData != null ? oneLoginData.getProtocolName() : null;
            String simUrl = oneLoginData != null ? oneLoginData.getProtocolUrl() : null;
            // The SIM protocol part is added when either its name or its URL is non-empty, and it
            // is followed by cm and the str_agree_tel_format hint.
            if ((simName != null && !simName.isEmpty()) || (simUrl != null && !simUrl.isEmpty())) {
                text.append(c2);
                SpannableString simNameString = new SpannableString(lf + simName + rg);
                simNameString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyAgreement.toProtocolPageDebounced(LoginActivity.this, simUrl, simName);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, simNameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                simNameString.setSpan(new ForegroundColorSpan(pressColor), 0, simNameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(simNameString);
                // 逗号
                text.append(cm);

                SpannableString simHintString = new SpannableString(ResUtils.getFormattedString(StringIds.str_agree_tel_format, appName));
                text.append(simHintString);
            }
        }

        // For one-tap with SIM data the order is: lead-in, optional space, service link, c2,
        // privacy link, c2, SIM link, cm, hint.
        return text;
    }

    public final void fetchPhoneInfo(Consumer<String> consumer) {
        // 要求未登录并且已经同意隐私协议
        boolean getNumber = !AccountManager.companion.getSession().isLoggedIn();
        getNumber = PrivacyAgreement.isPrivacyAgreed() && getNumber;
        if (!getNumber) {
            consumer.accept(null);
            return;
        }
        // 获取当前电话号码
        OneKeyLoginManager.getInstance().getPhoneInfo((i, s) -> onPhoneInfo(this, consumer, i, s));
    }

    public static final void onPhoneInfo(LoginActivity activity, Consumer<String> consumer, int code, String s) {
        activity.logMessage("getPhoneInfo  i=" + code + "----s=" + s);
        // SDK code 1022 passes the result string through; any other code shows the one-tap tip and
        // passes null.
        if (code == 1022) {
            consumer.accept(s);
        } else {
            activity.showInfoRes(StringIds.str_one_login_tel_tip);
            consumer.accept(null);
        }
    }

    /**
     * Called from the lead-in span, the privacy row and onVerifyPassed; each call inverts the
     * current selection.
     */
    public final void togglePrivacyCheckBox() {
        hideKeyboard();

        // 反选隐私协议同意按钮
        if (privacyCheck != null) {
            privacyCheck.setSelected(!(privacyCheck != null && privacyCheck.isSelected()));
        }
    }

    /**
     * The new type reaches the screen through loginTypeObserver and is not applied directly here.
     */
    public final void switchLoginType(LoginType type) {
        LoginViewModel vm = loginViewModel;
        if (vm != null) {
            // 切换登录类型
            vm.setLoginType(type);
        }
    }

    // 隐藏全部登录布局
    public final void hideLoginLayouts() {
        hideViews(oneLoginLayout, pwdLoginLayout, emailLoginLayout, codeLoginLayout);
    }

    /**
     * The address captured now feeds both the captcha parameters and the later login; countDown is
     * reset to 60 before the captcha, but the ticker starts only after the code request succeeds.
     */
    public final void sendEmailCode() {
        emailAddress = emailInput != null ? emailInput.getText() : null;

        // 重置倒计时
        resetCountDown();
        countDown = 60;

        // 开始验证流程
        startCaptcha((pair) -> {
            onEmailCodeSent(LoginActivity.this, pair);
        });
    }

    /**
     * Same sequence as sendEmailCode for the phone input.
     */
    public final void sendPhoneCode() {
        // 获取要获取验证码的手机号
        phoneNumber = phoneInput != null ? phoneInput.getText() : null;

        // 重置倒计时
        resetCountDown();
        countDown = 60;

        // 开始验证流程
        startCaptcha((pair) -> {
            onPhoneCodeSent(LoginActivity.this, pair);
        });
    }

    /**
     * A failure without a message, such as a captcha error with no "msg" field, falls back to
     * str_verify_code_get_fail.
     */
    public static final void onEmailCodeSent(LoginActivity activity, Pair<Boolean, String> pair) {
        boolean success = pair.getFirst();
        String message = pair.getSecond();
        if (!success) {
            if (message == null) {
                message = ResUtils.getString(StringIds.str_verify_code_get_fail);
            }
            activity.showWarning(message);
        } else {
            activity.showToastRes(StringIds.str_verify_code_send);
            activity.startCountDown();
        }
    }

    /**
     * Mirrors onEmailCodeSent for the phone flow.
     */
    public static final void onPhoneCodeSent(LoginActivity activity, Pair<Boolean, String> pair) {
        boolean success = pair.getFirst();
        String message = pair.getSecond();
        if (!success) {
            if (message == null) {
                message = ResUtils.getString(StringIds.str_verify_code_get_fail);
            }
            activity.showWarning(message);
        } else {
            activity.showToastRes(StringIds.str_verify_code_send);
            activity.startCountDown();
        }
    }

    public final void performLogin() {
        // The visible layout picks the login path; the password layout has an empty branch, and
        // when no other layout is visible the call falls through to one-tap.
        if (isViewVisible(pwdLoginLayout)) {

        } else if (isViewVisible(emailLoginLayout)) {
            // 邮箱验证码登录
            loginWithEmailCode();

        } else if (isViewVisible(codeLoginLayout)) {
            // 短信验证码登录
            loginWithPhoneCode();

        } else {
            // 一键登录
            loginWithOneKey();
        }
    }

    // 一键登录
    public final void loginWithOneKey() {
        // Loading stays shown here; onLoginAuth dismisses it only on failure.
        showDefaultLoading();
        OneKeyLoginManager.getInstance().loginAuth((i, s) -> onLoginAuth(this, i, s));
    }

    public static final void onLoginAuth(LoginActivity activity, int code, String s) {
        activity.logMessage("loginAuth  i=" + code);
        // Only code 1000 proceeds: the SDK result string becomes a mutable map tagged with "from"
        // and clientChannel, then goes to updateAccount; any other code warns and dismisses
        // loading.
        if (code == 1000) {
            Map map = MapsKt.toMutableMap(JsonUtils.toMap(s));
            map.put("from", "IFLYPIX_ANDROID");
            map.put("channel", clientChannel);
            LoginViewModel vm = activity.loginViewModel;
            if (vm != null) {
                vm.updateAccount(map);
            }
        } else {
            activity.showWarningRes(StringIds.str_one_login_tip);
            activity.dismissLoading();
        }
    }

    // 短信验证码登录
    public final void loginWithPhoneCode() {
        // 校验手机号
        if (phoneInput != null) {
            // With a null phoneInput validation is skipped; an invalid number returns before any
            // loading is shown.
            if (!phoneInput.isPhoneValid()) {
                return;
            }
        }

        // 获取验证码
        verifyCode = codeInput != null ? codeInput.getText() : null;
        // An empty or missing code warns and stops before any request.
        if (verifyCode == null || verifyCode.isEmpty()) {
            showWarningRes(StringIds.str_code_tip);
            return;
        }

        // 发送验证码加载框
        showDefaultLoading();
        // Prefers the number captured by sendPhoneCode and reads the input only if no code was
        // requested.
        phoneNumber = (phoneNumber != null) ? phoneNumber : (phoneInput != null ? phoneInput.getText() : null);

        // 登录请求参数
        DtoReqLoginCreate loginDto = new DtoReqLoginCreate(null, null, null, null, null, null, null, 127, null);
        // The DTO is created with defaults, then filled with the address, the code and login type
        // "sms".
        loginDto.setLogin(phoneNumber);
        loginDto.setCode(verifyCode);
        loginDto.setLoginType("sms");

        //登录接口
        if (loginViewModel != null) {
            loginViewModel.createAccount(loginDto);
        }
    }

    // 邮箱验证码登录
    public final void loginWithEmailCode() {
        // 校验邮箱
        if (emailInput != null) {
            if (!emailInput.isEmailValid()) {
                return;
            }
        }

        // 获取验证码
        verifyCode = emailCodeInput != null ? emailCodeInput.getText() : null;
        if (verifyCode == null || verifyCode.isEmpty()) {
            showWarningRes(StringIds.str_code_tip);
            return;
        }

        // 发送验证码加载框
        showDefaultLoading();
        // Prefers the address captured by sendEmailCode and reads the input only if no code was
        // requested.
        emailAddress = (emailAddress != null) ? emailAddress : (emailInput != null ? emailInput.getText() : null);

        // 登录请求参数
        DtoReqLoginCreate loginDto = new DtoReqLoginCreate(null, null, null, null, null, null, null, 127, null);
        loginDto.setLogin(emailAddress);
        loginDto.setCode(verifyCode);
        // Same DTO as the SMS path, with login type "email".
        loginDto.setLoginType("email");
        // 登录接口
        LoginViewModel vm = loginViewModel;
        if (vm != null) {
            vm.createAccount(loginDto);
        }
    }

    // 请求极验验证，通过后发送验证码
    public final void startCaptcha(Consumer<Pair<Boolean, String>> captchaCallBack) {
        // The captcha client is created lazily on the first request, then reused; it is configured
        // with a 10000 timeout and cancels when touched outside.
        if (captchaClient == null) {
            GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                    .setTimeOut(10000)
                    .setCanceledOnTouchOutside(true)
                    .build();
            captchaClient = GTCaptcha4Client.getClient(this).init("YOUR_GEETEST_CAPTCHA_ID", config);
        }
        GTCaptcha4Client client = captchaClient;
        if (null != client) {
            // Success and failure listeners are added on each call before verifyWithCaptcha, and
            // both report to captchaCallBack.
            GTCaptcha4Client gtCaptcha4Client = client.addOnSuccessListener((status, response) -> onCaptchaSuccess(LoginActivity.this, LoginActivity.this, captchaCallBack, status, response));

            if (gtCaptcha4Client != null) {
                GTCaptcha4Client gtCaptcha4Client2 = gtCaptcha4Client.addOnFailureListener((s) -> onCaptchaError(LoginActivity.this, captchaCallBack, s));
                if (gtCaptcha4Client2 != null) {
                    gtCaptcha4Client2.verifyWithCaptcha();
                }
            }
        }
    }

    public static final void onCaptchaSuccess(LoginActivity activity, LoginActivity owner, Consumer<Pair<Boolean, String>> consumer, boolean status, String response) {
        activity.logMessage("gtCaptcha4Client success status:" + status);
        // When status is false nothing else happens: the callback is not invoked and no loading is
        // shown.
        if (status) {
            Map map = JsonUtils.toMap(response);
            Map params = new LinkedHashMap<>();
            // Response fields are copied from snake_case keys to the camelCase names the request
            // uses.
            params.put("captchaId", map.get("captcha_id"));
            params.put("lotNumber", map.get("lot_number"));
            params.put("passToken", map.get("pass_token"));
            params.put("genTime", map.get("gen_time"));
            params.put("captchaOutput", map.get("captcha_output"));
            // The visible layout picks the target: email sends "email" through loginByAccount,
            // otherwise "mobile" goes through loginByPhone.
            boolean isEmail = activity.isViewVisible(activity.emailLoginLayout);
            if (!isEmail) {
                params.put("from", "IFLYPIX_ANDROID");
                params.put("type", "login");
                params.put("mobile", activity.phoneNumber);
            } else {
                params.put("from", "IFLYPIX_ANDROID");
                params.put("type", "login");
                params.put("email", activity.emailAddress);
            }
            activity.showDefaultLoading();
            Observer<Pair<Boolean, String>> observer = res -> onSendCodeResult(activity, consumer, res);
            if (!isEmail) {
                LoginViewModel vm = activity.loginViewModel;
                if (vm != null) {
                    LiveData<Pair<Boolean, String>> data = vm.loginByPhone(params);
                    if (data != null) {
                        // Observed with owner as lifecycle owner, so the result arrives while the
                        // activity is active.
                        data.observe(owner, observer);
                    }
                }
            } else {
                LoginViewModel vm = activity.loginViewModel;
                if (vm != null) {
                    LiveData<Pair<Boolean, String>> data = vm.loginByAccount(params);
                    if (data != null) {
                        data.observe(owner, observer);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the loading from onCaptchaSuccess and forwards the success flag and message
     * unchanged to the code-sent handler.
     */
    public static final void onSendCodeResult(LoginActivity activity, Consumer<Pair<Boolean, String>> consumer, Pair<Boolean, String> res) {
        activity.dismissLoading();
        Boolean success = res.getFirst();
        boolean booleanValue = success;
        String message = res.getSecond();
        activity.logMessage("\u9a8c\u8bc1\u7801\u83b7\u53d6 error message:" + message + " s:" + booleanValue);
        if (consumer != null) {
            consumer.accept(TuplesKt.to(success, message));
        }
    }

    public static final void onCaptchaError(LoginActivity activity, Consumer<Pair<Boolean, String>> consumer, String s) {
        activity.logMessage("gtCaptcha4Client error message:" + s);
        // The error string is read for a "msg" field; when it is absent the null message triggers
        // the fallback text downstream.
        String message = SafeJson.getStringOrNull(s, "msg");
        if (consumer != null) {
            consumer.accept(TuplesKt.to(Boolean.FALSE, message));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * When bit 2 of mask is set the intent is dropped, so launch builds an explicit one.
         */
        public static void launchWithDefaults(LoginActivity.Companion companion, Context context, Intent intent, int mask, Object marker) {
            if ((mask & 2) != 0) {
                intent = null;
            }
            companion.launch(context, intent);
        }

        /**
         * A null intent is replaced by an explicit intent for LoginActivity, then started through
         * UrlOpener with animation.
         */
        public final void launch(Context context, Intent intent) {
            if (intent == null) {
                intent = new Intent();
                intent.setClass(context, LoginActivity.class);
            }
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}

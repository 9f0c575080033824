/*
 * Drives the login screen's network steps and publishes each outcome as LiveData holding a pair of
 * a success flag and a message. loginByAccount and loginByPhone each ask LoginRepository to send a
 * verification code and return a fresh LiveData, which a per-request callback fills when the
 * request completes. createAccount and updateAccount share one TokenCallback. A successful token
 * response starts a user-info fetch through UserRepository, and only when that fetch also succeeds
 * is the token saved, the contact detail stored and loginResult set to (true, null). A failure at
 * either stage ends with loginResult set to (false, message).
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.jvm.internal.Intrinsics;
import app.repo.LoginRepository;
import app.repo.UserRepository;
import app.util.StatsReporter;
import app.util2.SpUtils;

import base.BaseViewModel;

import app.network.ApiException;

import account.AccountManager;

import java.util.Map;

import app.login.LoginType;

public final class LoginViewModel extends BaseViewModel {

    /**
     * Written by the token and user-info callbacks; loginResult exposes the same object as
     * LiveData, whose setValue is not public, so observers cannot write through that reference.
     */
    public final CustomLiveData<Pair<Boolean, String>> loginResultData = new CustomLiveData<>();
    public final LiveData<Pair<Boolean, String>> loginResult = loginResultData;
    public final CustomLiveData<LoginType> loginTypeData = new CustomLiveData<>();
    public final LiveData<LoginType> loginType = loginTypeData;
    /**
     * Created once and reused by every createAccount and updateAccount call, which is why its
     * success flag is reset in onComplete after each request.
     */
    public final TokenCallback tokenCallback = new TokenCallback(this);

    @NonNull
    public final LiveData<Pair<Boolean, String>> loginByAccount(@NonNull Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        LoginRepository loginRepository = getService(LoginRepository.class);
        CustomLiveData<Pair<Boolean, String>> data = new CustomLiveData<>();
        if (loginRepository != null) {
            loginRepository.sendEmailVerifyCode(map, new LoginCallback(data));
        }
        return data;
    }

    @NonNull
    public final LiveData<Pair<Boolean, String>> getLoginResult() {
        return this.loginResult;
    }

    @NonNull
    public final LiveData<LoginType> getLoginType() {
        return this.loginType;
    }

    @NonNull
    public final LiveData<Pair<Boolean, String>> loginByPhone(@NonNull Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        LoginRepository  loginRepo = getService(LoginRepository.class);
        final CustomLiveData<Pair<Boolean, String>> data = new CustomLiveData<>();
        if (loginRepo != null) {
            loginRepo.sendPhoneVerifyCode(map, new RegisterCallback(data));
        }
        return data;
    }

    /**
     * Collects the outcome of one verification-code request. onSuccess stores the server's flag
     * and message, onFail stores only the exception message and leaves success false, and
     * onComplete publishes whatever was gathered as a single pair.
     */
    public final class RegisterCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
        public final CustomLiveData<Pair<Boolean, String>> liveData;
        public boolean success;
        public String message;

        public RegisterCallback(CustomLiveData<Pair<Boolean, String>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onSuccess(@NonNull BaseDto<JsonElement> data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.success = data.isSuccess();
            this.message = data.getMessage();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Publishing here rather than in onSuccess means a failed request still emits exactly
            // one value: (false, exception message) after onFail.
            this.liveData.setValue(TuplesKt.to(this.success, this.message));
        }

        @Override
        public boolean onFail(@NonNull ApiException e) {
            Intrinsics.checkNotNullParameter(e, "e");
            this.message = e.getMessage();
            return true;
        }
    }

    /**
     * Behaves the same as RegisterCallback; loginByAccount uses it for the email verification-code
     * request.
     */
    public final class LoginCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
        public final CustomLiveData<Pair<Boolean, String>> liveData;
        public boolean success;
        public String message;

        public LoginCallback(CustomLiveData<Pair<Boolean, String>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onSuccess(@NonNull BaseDto<JsonElement> data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.success = data.isSuccess();
            this.message = data.getMessage();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            this.liveData.setValue(TuplesKt.to(this.success, this.message));
        }

        @Override
        public boolean onFail(@NonNull ApiException e) {
            Intrinsics.checkNotNullParameter(e, "e");
            this.message = e.getMessage();
            return true;
        }
    }

    /**
     * Nothing is returned; the outcome arrives later through tokenCallback and then loginResult.
     */
    public final void createAccount(@NonNull DtoReqLoginCreate loginCreate) {
        Intrinsics.checkNotNullParameter(loginCreate, "loginCreate");
        LoginRepository loginRepository = getService(LoginRepository.class);
        if (loginRepository != null) {
            loginRepository.loginWithCreate(loginCreate, this.tokenCallback);
        }
    }

    /**
     * Works like createAccount, but sends the one-tap login request with the given parameters.
     */
    public final void updateAccount(@NonNull Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        LoginRepository loginRepository = getService(LoginRepository.class);
        if (loginRepository != null) {
            loginRepository.loginWithOneTap(map, this.tokenCallback);
        }
    }

    /**
     * Only publishes the chosen type; no request is made.
     */
    public final void setLoginType(@NonNull LoginType loginType) {
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        this.loginTypeData.setValue(loginType);
    }

    /**
     * First stage of the login chain. A successful token response emits nothing here and passes
     * the token to UserInfoCallback, which decides the final result. errorMessage is also written
     * by UserInfoCallback, so the failure text from either stage reaches loginResult.
     */
    public final class TokenCallback extends BaseRepoCallback<BaseDto<DtoResUserToken>> {
        public boolean success;
        public String errorMessage;

        public TokenCallback(final LoginViewModel viewModel) {
        }

        @Override
        public void onSuccess(@NonNull BaseDto<DtoResUserToken> data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // A response whose isSuccess is false leaves success false, so onComplete reports
            // (false, server message).
            if (!data.isSuccess()) {
                this.errorMessage = data.getMessage();
                return;
            }
            this.success = true;
            DtoResUserToken userToken = data.data;
            UserRepository userRepository = (UserRepository) LoginViewModel.this.getService(UserRepository.class);
            if (userRepository != null) {
                // A null token body still starts the fetch, with a null access token.
                userRepository.fetchUserInfoWithToken(userToken != null ? userToken.accessToken : null, new UserInfoCallback(userToken, LoginViewModel.this, this));
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (!this.success) {
                LoginViewModel.this.loginResultData.setValue(TuplesKt.to(false, this.errorMessage));
            }
            // Reset because this instance is shared. Without it, a later failed request would
            // still see success true and publish nothing.
            this.success = false;
        }

        /**
         * Second stage: it runs only after a token was obtained and publishes the final login
         * result itself.
         */
        public final class UserInfoCallback extends BaseRepoCallback<BaseDto<RoomUserInfoTb>> {
            public boolean success;
            public final DtoResUserToken token;
            public final LoginViewModel loginViewModel;
            public final TokenCallback tokenCallback;

            public UserInfoCallback(DtoResUserToken token, LoginViewModel loginViewModel, TokenCallback tokenCallback) {
                this.token = token;
                this.loginViewModel = loginViewModel;
                this.tokenCallback = tokenCallback;
            }

            @Override
            public void onSuccess(@NonNull BaseDto<RoomUserInfoTb> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // The assignment inside the condition records the outcome for onComplete while
                // also choosing the branch.
                if ((this.success = data.isSuccess())) {
                    RoomUserInfoTb info = data.data;
                    boolean isEmailLogin = App.Companion.isEmailLogin();
                    // The token is saved on this path only after user info is confirmed, so a
                    // failed user-info fetch does not reach saveToken.
                    AccountManager.instance.get().saveToken(this.token);
                    // Phone logins also call bindUserInfo and store the mobile number; email
                    // logins store the email. A null info or a null field stores an empty string.
                    if (!isEmailLogin) {
                        StatsReporter.INSTANCE.bindUserInfo();
                        SpUtils.getDefault().putString("sp_user_tel", info != null && info.mobile != null ? info.mobile : "");
                    } else {
                        SpUtils.getDefault().putString("sp_user_email", info != null && info.email != null ? info.email : "");
                    }
                    this.loginViewModel.loginResultData.setValue(TuplesKt.to(true, null));
                    return;
                }
                // The failure text goes into the token callback's field, which onComplete below
                // reads.
                this.tokenCallback.errorMessage = data.getMessage();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // On success, onSuccess has already published (true, null), so only failures emit
                // here.
                if (!this.success) {
                    this.loginViewModel.loginResultData.setValue(TuplesKt.to(false, this.tokenCallback.errorMessage));
                }
            }

            @Override
            public boolean onFail(@NonNull ApiException e) {
                Intrinsics.checkNotNullParameter(e, "e");
                this.tokenCallback.errorMessage = e.getMessage();
                return true;
            }
        }

        @Override
        public boolean onFail(@NonNull ApiException e) {
            Intrinsics.checkNotNullParameter(e, "e");
            this.errorMessage = e.getMessage();
            return true;
        }
    }

    @Override
    @NonNull
    public String getName() {
        return "LoginViewModel";
    }

    @Override
    public void registerServices() {
        // The request methods above look these repositories up with getService and skip the call
        // when it yields null.
        registerService(new LoginRepository());
        registerService(new UserRepository());
    }
}

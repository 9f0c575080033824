/*
 * Keeps privacy-consent and login flags in the default SpUtils store, builds the clickable privacy
 * text, and opens the protocol pages in H5Activity. A click on a bracketed title goes through
 * openProtocolDebounced to openProtocolPage. That method maps an integer type to a url and,
 * outside CN, appends a lang parameter. One PrivacyDialog at a time is tracked in the static
 * privacyDialog field; showPrivacyDialog replaces it and the dialog's dismiss listener clears it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.res.ColorRes;
import app.res.StringIds;

import app.util2.DebouncedClickListener;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.util2.Task;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import app.privacy.PrivacyDialog;

/**
 * Privacy consent flags, the privacy dialog and navigation to the protocol pages.
 */
@SuppressWarnings("all")
public final class PrivacyAgreement {

    public static final PrivacyAgreement INSTANCE = new PrivacyAgreement();

    /**
     * Holds the dialog currently shown, or null. showPrivacyDialog writes it and
     * dismissPrivacyDialog clears it.
     */
    public static PrivacyDialog privacyDialog;

    public static final boolean isFirstStart() {
        // Defaults to true, so a fresh install with no stored value counts as a first start.
        return SpUtils.getDefault().getBooleanOrDefault("app_first_start", true);
    }

    public static final boolean isOneKeyLoginFlag() {
        return SpUtils.getDefault().getBooleanOrDefault("key_one_login_key_flag", false);
    }

    public static final boolean isPrivacyAgreed() {
        // Agreed and refused are separate keys. Both are false before the user answers, and
        // setting one never clears the other.
        return SpUtils.getDefault().getBooleanOrDefault("PRIVACY_ALREADY_AGREE", false);
    }

    public static final boolean isPrivacyRefused() {
        return SpUtils.getDefault().getBooleanOrDefault("PRIVACY_USER_REFUSE", false);
    }

    public static final void setFirstStart(boolean firstStart) {
        SpUtils.getDefault().putBoolean("app_first_start", firstStart);
    }

    public static final void setOneKeyLoginFlag(boolean exit) {
        SpUtils.getDefault().putBoolean("key_one_login_key_flag", exit);
    }

    public static final void saveSimPrivacy(String name, String url) {
        SpUtils spUtils = SpUtils.getDefault();
        // Both values must be non-empty. Otherwise nothing is written and any previously saved
        // pair remains.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            spUtils.putString("onekey_sim_privacy_name", name);
            spUtils.putString("onekey_sim_privacy_url", url);
        }
    }

    public static final kotlin.Pair<String, String> getSimPrivacy() {
        SpUtils spUtils = SpUtils.getDefault();
        // A missing name or url comes back as an empty string.
        String name = spUtils.getStringOrDefault("onekey_sim_privacy_name", "");
        String url = spUtils.getStringOrDefault("onekey_sim_privacy_url", "");
        return new kotlin.Pair<>(name, url);
    }

    public static final void setPrivacyAgreed(boolean agreed) {
        SpUtils.getDefault().putBoolean("PRIVACY_ALREADY_AGREE", agreed);
        // Only agreeing triggers the app's privacy callback; storing false just writes the flag.
        if (agreed) {
            App.Companion.onPrivacyAgreed();
        }
    }

    public static final void setPrivacyRefused(boolean refused) {
        SpUtils.getDefault().putBoolean("PRIVACY_USER_REFUSE", refused);
    }

    public static final void showPrivacyDialog(Activity activity, FragmentManager fragmentManager, Task onSure, Task onCancel) {
        PrivacyDialog dialog = privacyDialog;
        // An older dialog is dismissed only while the activity is alive, but the reference is
        // dropped either way before the new dialog is built.
        if (dialog != null) {
            if (UtilsBridge.isActivityAlive(activity)) {
                dialog.dismissDialog();
            }
            privacyDialog = null;
        }
        SpannableStringBuilder privacyContent = buildPrivacyText(activity);
        PrivacyDialog createDialog = new PrivacyDialog();
        // The dismiss listener clears the static reference, so once the user closes the dialog
        // privacyDialog is null again.
        createDialog.setMessage(privacyContent).setSureListener(onSure).setCancelListener(onCancel).setDismissListener(() -> dismissPrivacyDialog()).show(fragmentManager, "fragment_dialog_privacy_protocol_tag");
        privacyDialog = createDialog;
    }

    public static final SpannableStringBuilder buildPrivacyText(Activity activity) {
        // With no activity there is no text to build, and null is returned.
        if (activity == null) {
            return null;
        }
        // The left and right marks wrap each title, so the titles matched in the full string
        // include the marks.
        String leftMark = ResUtils.getString3(StringIds.symbol_title_mark_left);
        String rightMark = ResUtils.getString3(StringIds.symbol_title_mark_right);
        String userStr = leftMark + ResUtils.getString3(StringIds.str_agreement) + rightMark;
        String privacyStr = leftMark + ResUtils.getString3(StringIds.str_privacy) + rightMark;
        String thirdStr = leftMark + ResUtils.getString3(StringIds.str_third_info) + rightMark;
        // The exact text matters here: the click callback identifies a title by comparing the
        // clicked string against these three values.
        List<String> listOf = CollectionsKt.listOf(userStr, privacyStr, thirdStr);
        int color = ResUtils.getColor(ColorRes.blue_text);
        String allString = ResUtils.getString3(StringIds.str_privacy_and_user_all);
        // The callback's pair carries the clicked substring in its second element, which
        // onPrivacyTextClick reads.
        return EditTextUtils.buildClickableText(allString, listOf, color, pair -> onPrivacyTextClick(userStr, activity, privacyStr, thirdStr, pair));
    }

    public static final void onPrivacyTextClick(String userStr, Activity activity, String privacyStr, String thirdStr, Pair pair) {
        String clicked = (String) pair.second;
        // Titles are checked in the order user, privacy, third-party, and a click matching none of
        // them does nothing. The user agreement maps to type 1, the privacy policy to type 0 and
        // the third-party info to type 4.
        if (userStr.equals(clicked)) {
            openProtocolDebounced(activity, 1);
        } else if (privacyStr.equals(clicked)) {
            openProtocolDebounced(activity, 0);
        } else if (thirdStr.equals(clicked)) {
            openProtocolDebounced(activity, 4);
        }
    }

    public static final CharSequence buildProtocolText(Activity activity, String prefix, String separator) {
        if (activity == null) {
            return "";
        }
        // The result is the prefix, the user agreement title, the separator and then the
        // purchase-privacy title. Each title gets its own click span and colour span.
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        String leftMark = ResUtils.getString3(StringIds.symbol_title_mark_left);
        String rightMark = ResUtils.getString3(StringIds.symbol_title_mark_right);
        String userStr = leftMark + ResUtils.getString3(StringIds.str_agreement) + rightMark;
        String buyPrivacyStr = leftMark + ResUtils.getString3(StringIds.str_buy_privacy) + rightMark;
        int color = ResUtils.getColor(ColorRes.color_primary_title);
        SpannableString userSpan = new SpannableString(userStr);
        userSpan.setSpan(new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                PrivacyAgreement.openProtocolDebounced(activity, 1);
            }

            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline, so the title shows only the colour span.
                ds.setUnderlineText(false);
            }
        }, 0, userSpan.length(), 33);
        userSpan.setSpan(new ForegroundColorSpan(color), 0, userSpan.length(), 33);
        builder.append(userSpan);
        builder.append(separator);
        SpannableString buyPrivacySpan = new SpannableString(buyPrivacyStr);
        buyPrivacySpan.setSpan(new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                // Type 6 opens the purchase privacy page.
                PrivacyAgreement.openProtocolDebounced(activity, 6);
            }

            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, buyPrivacySpan.length(), 33);
        buyPrivacySpan.setSpan(new ForegroundColorSpan(color), 0, buyPrivacySpan.length(), 33);
        builder.append(buyPrivacySpan);
        return builder;
    }

    public static final void dismissPrivacyDialog() {
        privacyDialog = null;
    }

    public static final void toProtocolPageDebounced(final Context ac, final String url, final String title) {
        // Runs toProtocolPageNow through the debouncer under its own tag string, separate from the
        // tag used by openProtocolDebounced.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "toProtocolPageDebounce", () -> toProtocolPageNow(ac, url, title), 1, null);
    }

    public static final void toProtocolPageNow(Context ac, String url, String title) {
        INSTANCE.openH5Page(ac, url, title);
    }

    public static final void openProtocolDebounced(final Activity activity, final int type) {
        // Both the dialog text clicks and the buildProtocolText spans land here, so all of those
        // taps share the one debounce tag.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "goDetailDebounce", () -> openProtocolNow(activity, type), 1, null);
    }

    public static final void openProtocolNow(Activity activity, int type) {
        openProtocolPage(activity, type);
    }

    public final void openH5Page(Context ac, String url, String title) {
        // The type extra is the same value openProtocolPage sends, and url and title come straight
        // from the caller.
        Intent intent = new Intent(ac, H5Activity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("type", "fragment_privacy_tag");
        UrlOpener.startActivityWithAnim(ac, intent);
    }

    // Types 7 and 8 open their record pages directly; the others open the privacy page, localized outside CN.
    public static final void openProtocolPage(Activity activity, int type) {
        String lang;
        String url;
        // Types 0 to 6 each pick a default url. Any other value leaves the url empty, and the page
        // is still opened with that empty url.
        switch (type) {
            case 0:
                url = UrlBSConstant.DEFAULT_PRIVACY;
                lang = url;
                break;
            case 1:
                url = UrlBSConstant.DEFAULT_USER;
                lang = url;
                break;
            case 2:
                url = UrlBSConstant.DEFAULT_CHILDREN;
                lang = url;
                break;
            case 3:
                url = UrlBSConstant.DEFAULT_PERSON_DATA;
                lang = url;
                break;
            case 4:
                url = UrlBSConstant.DEFAULT_SDK_DATA;
                lang = url;
                break;
            case 5:
                url = UrlBSConstant.DEFAULT_PERMISSIONS;
                lang = url;
                break;
            case 6:
                url = UrlBSConstant.DEFAULT_BUY_PRIVACY;
                lang = url;
                break;
            case 7:
                url = UrlBSConstant.DEFAULT_BUY_RECORD;
                // These two cases return early, skipping the lang parameter and the extras set
                // below.
                H5Activity.Companion.startUrlPageDefault(H5Activity.companion, activity, url, null, false, false, null, 60, null);
                return;
            case 8:
                String url2 = UrlBSConstant.DEFAULT_USAGE_RECORD;
                H5Activity.Companion.startUrlPageDefault(H5Activity.companion, activity, url2, null, false, false, null, 60, null);
                return;
            default:
                lang = "";
                break;
        }
        // For example, with language EN a url without a question mark gets ?lang=en appended, and
        // a url that already has a query gets &lang=en. CN leaves the url unchanged, and an empty
        // url is never modified.
        if (lang.length() > 0) {
            String language = App.Companion.getLanguage();
            if (!"CN".equals(language)) {
                Locale ROOT = Locale.ROOT;
                String lowerCase = language.toLowerCase(ROOT);
                lang = lang + (lang.contains("?") ? "&" : "?") + "lang=" + lowerCase;
            }
        }
        Intent intent = new Intent(activity, (Class<?>) H5Activity.class);
        intent.putExtra("url", lang);
        intent.putExtra("type", "fragment_privacy_tag");
        intent.putExtra("title", "");
        UrlOpener.startActivityWithAnim(activity, intent);
    }
}

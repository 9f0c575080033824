/*
 * Shared helpers for the Robolectric job tests, all built on await, which runs the main looper in
 * 100 ms steps until a condition holds. login drives LoginViewModel through sending and checking
 * an SMS code, reading the code and the uid from StandInBackend. post and get then call the
 * backend with the token AccountManager holds after that login, so they need a prior login. tap
 * and the helpers built on it imitate a real touch: they check layout and hit-testing before
 * sending events. The editor helpers play the page's side of the JSHandler bridge in the order the
 * app expects. NEXT is shared by newPhone and makeIp, so every number and photo name in one run
 * differs.
 */
package com.iflytek.ultraplot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import java.util.concurrent.atomic.AtomicBoolean;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import app.jsbridge.JsHandler;
import app.res.ViewIds;
import app.repo.UserRepository;
import app.util.FileHelper;
import app.util.PrivacyAgreement;
import app.viewmodel.LoginViewModel;
import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonEditorActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonShow2Fragment;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.function.h5.activity.VipPageActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import web.H5Fragment;

/**
 * Test-side steps the job tests share: waiting for the app's asynchronous results (running the
 * main looper meanwhile), signing a fresh user in the way LoginActivity does, and a few direct
 * calls to the stand-in backend for test data, and the editor's page side (its start, its export) to make a
 * work as the user does. Not the app's code.
 */
public final class TestSession {

    /**
     * Seeded from the clock modulo 10,000,000, so values differ across runs as well as within one;
     * each newPhone and makeIp call increments it atomically.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 10_000_000L);

    private TestSession() {
    }

    /** A phone number no earlier test of this run has used. */
    public static String newPhone() {
        // Keeps the last eight digits and pads them with zeros. With NEXT at 1234567, the call
        // moves it to 1234568 and returns 13901234568.
        return String.format("139%08d", NEXT.incrementAndGet() % 100_000_000L);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 60 s. */
    public static void await(BooleanSupplier done, String what) {
        // The deadline is on the wall clock, while idleFor advances the looper's own clock, so
        // delayed posts come due much sooner than 60 real seconds.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the main looper's clock forward by 100 ms and runs everything that
            // becomes due, so handler delays and timeouts in the app elapse.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives work on other threads time to finish and post its
                // results back to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first value the LiveData gets. */
    public static <T> T await(LiveData<T> live) {
        // Waits for a non-null value, so this never returns null, and a LiveData still holding
        // null does not count as done.
        await(() -> live.getValue() != null, "a result");
        return live.getValue();
    }

    /** The send-code body LoginActivity builds after the captcha (captcha fields as the captcha stand-in gives them). */
    public static Map<String, Object> smsCodeRequest(String phone) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("captchaId", "captcha-id");
        params.put("lotNumber", "lot");
        params.put("passToken", "pass");
        params.put("genTime", "1700000000");
        params.put("captchaOutput", "output");
        params.put("from", "IFLYPIX_ANDROID");
        params.put("type", "login");
        params.put("mobile", phone);
        return params;
    }

    /** Signs a new user in with an SMS code through LoginViewModel; returns the uid. */
    public static long login(StandInBackend backend, String phone) {
        LoginViewModel vm = new LoginViewModel();
        // The first value of the pair says whether the code request was accepted; the second
        // carries the message used in the failure text.
        Pair<Boolean, String> sent = await(vm.loginByPhone(smsCodeRequest(phone)));
        assertTrue("code not sent: " + sent.getSecond(), sent.getFirst());
        // Every other field of the create request stays null; only the login, code and type set
        // below are filled for the SMS sign-in.
        DtoReqLoginCreate login = new DtoReqLoginCreate(null, null, null, null, null, null, null, 127, null);
        login.setLogin(phone);
        // The code is read from the backend's record for this phone, so the send above must have
        // succeeded first.
        login.setCode(backend.lastCode(phone));
        login.setLoginType("sms");
        // createAccount delivers its answer through getLoginResult instead of returning it, hence
        // the await that follows.
        vm.createAccount(login);
        Pair<Boolean, String> result = await(vm.getLoginResult());
        assertTrue("login failed: " + result.getSecond(), result.getFirst());
        // The uid comes from the backend, so it is the id the backend gave this phone.
        return backend.uidOf(phone);
    }

    /** POSTs JSON to the backend as the signed-in user; returns the "data" of the answer. */
    public static JsonObject post(StandInBackend backend, String apiPath, String json) throws Exception {
        // Needs a prior login, because getToken() supplies the access token. The token is sent as
        // the raw Authorization value, with no scheme prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/" + apiPath).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", AccountManager.getInstance().getToken().accessToken);
        // Writing the body inside try-with-resources closes the stream before data reads the
        // reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return data(c);
    }

    /** GETs from the backend as the signed-in user; returns the "data" of the answer. */
    public static JsonObject get(StandInBackend backend, String apiPath) throws Exception {
        // No request method is set here, so the connection uses GET, its default.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/" + apiPath).openConnection();
        c.setRequestProperty("Authorization", AccountManager.getInstance().getToken().accessToken);
        return data(c);
    }

    /**
     * Reads the whole reply and returns its data member. getInputStream throws IOException on an
     * HTTP error status, and a reply whose data is missing or not an object throws as well.
     */
    private static JsonObject data(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read stops returning bytes.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        return answer.get("data").getAsJsonObject();
    }

    /** Makes a work for the signed-in user on the backend; returns its fid. */
    public static String createWork(StandInBackend backend, String name) throws Exception {
        // The name is pasted into the JSON text without escaping, so callers pass names that
        // contain no quotes or backslashes.
        return post(backend, "canvas/project/create", "{\"name\":\"" + name + "\",\"snapshot\":{\"objects\":[]}}")
                .get("fid").getAsString();
    }

    /** Signs a new user in, opens the VIP page (an H5 page) and starts its share from the page's side. */
    public static H5Fragment vipPageShare(StandInBackend backend) {
        // online runs first for the page's network check; then a new user signs in, so the share
        // runs for a fresh account.
        online();
        login(backend, newPhone());
        // A plain Activity only serves as the caller of startUrlPage. The intent it asked to start
        // is taken from its shadow and launched by hand, because Robolectric does not start
        // activities by itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.startUrlPage(host, UrlBSConstant.VIP2_URL, null, false, false, "mine-vip");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        VipPageActivity page = Robolectric.buildActivity(VipPageActivity.class, intent).setup().get();
        // The fragment is found by the tag VipPageActivity adds it under; a different tag gives
        // null here and a NullPointerException on the next line.
        H5Fragment h5 = (H5Fragment) page.getSupportFragmentManager().findFragmentByTag("fragment_vip_page_tag");
        // This is the object the page registered under JSHandler, so calls made here take the same
        // path as calls from the page's script.
        JsHandler js = (JsHandler) Shadows.shadowOf(h5.webView).getJavascriptInterface("JSHandler");
        // The argument is a comma-separated list of key=value pairs giving the share type, the
        // share kind and the page URL.
        js.JSCallGW(7008, "type=peer_payment_plan,shareType=link,url=" + UrlBSConstant.VIP2_URL);
        // Idling runs whatever the bridge call posted to the main thread before the fragment is
        // returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return h5;
    }

    /** The user's tap on a list cell: scrolls the list to it, then taps it once it is laid out (see tap). */
    public static void tapItem(RecyclerView list, int position) {
        // Scrolling alone does not bind the holder; the holder appears only after the next layout
        // pass, which the looper inside await runs.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null, "item " + position);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * The user's tap (../shared/analysis/screens.md): lays the view's window out, checks that the view is shown,
     * enabled, has a size, lies inside its window and is the view that a touch at its centre reaches, then sends
     * ACTION_DOWN and ACTION_UP at that point through the windows, as the screen would.
     */
    public static void tap(View view) {
        String name = describe(view);
        assertTrue(name + " is in no window", view.isAttachedToWindow());
        View root = view.getRootView();
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // Runs pending main-thread work first, so the layout wait below sees the state that work
        // leaves.
        main.idle();
        // A pending layout request means sizes and positions are stale, and the checks below would
        // read old values.
        await(() -> !root.isLayoutRequested(), "the layout of " + name + "'s window");
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is not enabled", view.isEnabled());
        int w = view.getWidth();
        int h = view.getHeight();
        assertTrue(name + " has no size (" + w + "x" + h + ")", w > 0 && h > 0);
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        // The centre in window coordinates: a 200x100 view at 40,300 gives 140,350.
        int x = inWindow[0] + w / 2;
        int y = inWindow[1] + h / 2;
        Rect shown = new Rect();
        // The centre must lie inside the root and inside the part of the view that clipping
        // parents leave visible, so a view scrolled half out of a list fails here.
        assertTrue(name + " (" + w + "x" + h + " at " + inWindow[0] + "," + inWindow[1] + ") lies outside its window ("
                        + root.getWidth() + "x" + root.getHeight() + ")",
                x < root.getWidth() && y < root.getHeight() && view.getGlobalVisibleRect(shown) && shown.contains(x, y));
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // Events are sent in screen coordinates, which differ from window coordinates when the
        // window is offset, as a dialog's can be.
        float sx = onScreen[0] + w / 2f;
        float sy = onScreen[1] + h / 2f;
        long t = SystemClock.uptimeMillis();
        // injectInputEvent hands the event to the windows for normal dispatch, so the framework's
        // own hit-testing decides which view receives it.
        touch(t, MotionEvent.ACTION_DOWN, sx, sy);
        View reached = root;
        // Follows each ViewGroup's mFirstTouchTarget, the child that took ACTION_DOWN, down the
        // hierarchy. The walk stops at a view that is not a group, or at a group that handled the
        // touch itself.
        for (Object target; reached instanceof ViewGroup && (target = ReflectionHelpers.getField(reached, "mFirstTouchTarget")) != null; ) {
            reached = ReflectionHelpers.getField(target, "child");
        }
        // Reaching a different view means something covers the target or a parent intercepted the
        // touch; cancelling first resets the touch state of the views before the failure.
        if (reached != view) {
            touch(t, MotionEvent.ACTION_CANCEL, sx, sy);
            throw new AssertionError(name + " (" + w + "x" + h + " at " + inWindow[0] + "," + inWindow[1]
                    + "): a touch at its centre reached " + describe(reached));
        }
        // UP uses the same downTime as DOWN, so the two form one gesture that ends in a click.
        touch(t, MotionEvent.ACTION_UP, sx, sy);
        // View posts its click on ACTION_UP, so this idle runs the click before tap returns.
        main.idle();
    }

    /**
     * Waits until the whole view lies shown in its window (a pager's page scrolled in), as the user waits to tap it. The
     * window's frames are drawn meanwhile, as the screen draws them: a scroll (a pager's) moves on only as it is drawn.
     */
    public static void awaitOnScreen(View view) {
        View root = view.getRootView();
        // One bitmap the size of the root is reused for every frame; the root must already be laid
        // out, because createBitmap rejects a zero width or height.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Rect shown = new Rect();
        await(() -> {
            // Drawing the root each round calls computeScroll on the way down, which is how
            // scrollers such as a pager's move on.
            root.draw(frame);
            // Passes only when the visible rectangle matches the view's full size and ends inside
            // the root, so a page that is only half scrolled in keeps the wait going.
            return view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
                    && shown.right <= root.getWidth() && shown.bottom <= root.getHeight();
        }, describe(view) + " on screen");
    }

    /** Types into a field once a tap on it passes (see tap). */
    public static void type(TextView field, CharSequence text) {
        tap(field);
        // The text is set directly instead of being typed key by key, so text watchers see a
        // single change with the whole text.
        field.setText(text);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // The touchscreen source makes dispatch treat the event as a touch.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        ShadowUiAutomation.injectInputEvent(event);
        // Once injection has returned, the event is recycled back to the pool.
        event.recycle();
    }

    private static String describe(View view) {
        try {
            // Gives names such as TextView#tv_ai_person_gen; a view with no id gives just the
            // class name.
            return view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()));
        } catch (RuntimeException unnamed) {
            return view.getClass().getSimpleName() + "#" + view.getId();
        }
    }

    /** Starts the editor with the intent and plays its page's start: loaded, then its canvas ready. */
    public static EditorFabricFragment openEditor(Intent intent) {
        return openEditor(EditorPngActivity.class, intent);
    }

    /** The same in the given host of the editor (the design cover's editor has its own). */
    public static EditorFabricFragment openEditor(Class<? extends FragmentActivity> host, Intent intent) {
        // setClass replaces any component the caller set, so only the intent's extras matter.
        intent.setClass(RuntimeEnvironment.getApplication(), host);
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        // The editor fragment must already be added under this tag when setup returns; otherwise
        // the next line throws.
        EditorFabricFragment editor = (EditorFabricFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_fabric_common_tag");
        WebView web = editor.getWebView();
        ShadowWebView page = Shadows.shadowOf(web);
        // Robolectric renders no page, so the test checks the requested URL and then plays the
        // page's events itself: page finished, then canvas ready.
        assertEquals("file:///android_asset/editor-fabric/index.html", page.getLastLoadedUrl());
        // onPageFinished must come before the canvas-ready call, because the canvas-ready step
        // expects a finished page.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        ((JsHandler) page.getJavascriptInterface("JSHandler")).JSCall("iflyplot-canvas-dom-done", "{}");
        return editor;
    }

    /** The page sends the export back as base64 chunks under the name it was asked for; returns the picture. */
    public static byte[] export(JsHandler bridge, String name) throws Exception {
        // The picture's size has no tie to the editor's canvas; callers compare only its bytes.
        byte[] picture = png(108, 144);
        // The whole picture goes in one chunk, with done set to true and size equal to the byte
        // count. The name must match the one the app's export call asked for.
        bridge.JSCall("iflyplot-base64-chunk", "{\"name\":\"" + name + "\",\"base64\":\"" + Base64.getEncoder().encodeToString(picture)
                + "\",\"done\":\"true\",\"size\":" + picture.length + ",\"snapshot\":\"{\\\"objects\\\":[]}\"}");
        return picture;
    }

    /**
     * Makes a work as the user does: "New canvas" opens the editor (as CreateEmptyUIActivity starts it); after the
     * page's sync it asks for the export, which the app saves, then creates as a work and uploads. Returns the picture
     * once the upload ends and the editor's loading dialog closes, so the next screens take taps.
     */
    public static byte[] newCanvasWork() throws Exception {
        return newCanvasExport(openNewCanvas());
    }

    private static EditorFabricFragment openNewCanvas() {
        // A width of 1080, a height of 1440 and from set to empty_size are what newCanvasExport
        // expects to see in the workspace setup the editor sends to the page.
        return openEditor(new Intent().putExtra("from", "empty_size").putExtra("fid", "create_default")
                .putExtra("width", 1080).putExtra("height", 1440));
    }

    private static byte[] newCanvasExport(EditorFabricFragment editor) throws Exception {
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());
        // The last script evaluated must be the workspace setup built from the intent's width and
        // height, which shows that the canvas-ready step ran.
        assertEquals("editor.setWorkspaceConfig({\"width\":1080,\"height\":1440,\"fill\":\"#f0f0f0\"})",
                page.getLastEvaluatedJavascript());
        JsHandler bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        // A sync reporting zero undo and redo steps is what makes the app ask for the export, as
        // the next assertion checks.
        bridge.JSCall("iflyplot-sync-editor-data", "{\"module\":\"editor\",\"data\":{\"undoCount\":0,\"redoCount\":0}}");
        assertEquals("handler.exportOriginalCallback('EmptySizeOriginal','jpeg',0.6)", page.getLastEvaluatedJavascript());
        byte[] picture = export(bridge, "EmptySizeOriginal");
        // The latest dialog must be the editor's loading dialog, which closes once the save, the
        // work creation and the upload are done.
        await(() -> !ShadowDialog.getLatestDialog().isShowing(), "the editor's loading to close");
        return picture;
    }

    /** The same start; returns the editor once the work is made and uploaded, when its loading dialog closes and the screen takes taps. */
    public static EditorFabricFragment newCanvas() throws Exception {
        EditorFabricFragment editor = openNewCanvas();
        // The picture is discarded; callers of this variant want the editor.
        newCanvasExport(editor);
        return editor;
    }

    /** Fetches the signed-in user's info from the backend as the app does (the account keeps it). */
    public static void refreshUserInfo() {
        AtomicBoolean done = new AtomicBoolean();
        // Only onComplete sets the flag, so the helper returns after success and failure alike;
        // what is kept from the result depends on the repository.
        new UserRepository().fetchUserInfo(new BaseRepoCallback<BaseDto<RoomUserInfoTb>>() {
            @Override
            public void onSuccess(BaseDto<RoomUserInfoTb> data) {
            }

            @Override
            public void onComplete() {
                done.set(true);
            }
        });
        // Runs the looper until the callback fires, since the repository's answer is delivered
        // through it.
        await(done::get, "user info");
    }

    /** Gives the device's active network internet access, as pages that check the network need. */
    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // These capabilities, holding INTERNET, are set on the shadow for the currently active
        // network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * Agrees to the privacy terms as the first-start dialog does, which starts the SDKs. The
     * analytics SDK's block detector re-posts a frame callback each frame, which Robolectric's
     * unpaused frames would run without end, so frames first follow the clock.
     */
    public static void agreePrivacy() {
        // Paused frames run only as the looper's clock advances, for example in await's idleFor
        // steps, so the frame callback can no longer loop without end.
        ShadowChoreographer.setPaused(true);
        PrivacyAgreement.setPrivacyAgreed(true);
    }

    /** A PNG picture of the given size, one colour. */
    public static byte[] png(int width, int height) throws Exception {
        // Headless mode lets AWT draw images without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3366CC));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The IP character made the user's way, for the tests that need the signed-in user's IP character: a photo in the
     * IP workshop editor is generated into the IP picture and saved; returns the generation page.
     */
    public static AiPersonShow2Fragment makeIp() throws Exception {
        return makeIp(false);
    }

    /** makeIp; with end, the finished editor then ends as the system ends it, uncovering the page under it. */
    public static AiPersonShow2Fragment makeIp(boolean end) throws Exception {
        // each user's own photo: the upload is stored under the file's name, which another user's may hold
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person" + NEXT.incrementAndGet() + ".png");
        Files.write(photo.toPath(), png(300, 400));
        // as the photo picker opens the workshop editor (AI-person channel)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPersonEditorActivity.class)
                .putExtra("total_count", 0).putExtra("path", photo.getAbsolutePath());
        // The controller is kept so that, when end is true, the activity can be taken through
        // pause, stop and destroy.
        ActivityController<AiPersonEditorActivity> page = Robolectric.buildActivity(AiPersonEditorActivity.class, intent).setup();
        AiPersonEditorActivity editor = page.get();
        // Generate is tapped only after v_ai_person_btn is shown.
        await(() -> editor.findViewById(ViewIds.v_ai_person_btn).isShown(), "the inspiration words");
        tap(editor.findViewById(ViewIds.tv_ai_person_gen));
        AiPersonShow2Fragment show = shownResult(editor);
        // The generated picture is read before the save so it can be compared with the copy the
        // save writes.
        byte[] generated = Files.readAllBytes(new File(show.currentImagePath).toPath());
        tap(show.getView().findViewById(ViewIds.v_person_show2_func));
        // The editor finishing marks the end of the save.
        await(editor::isFinishing, "the save");
        // the save keeps the generated picture in the IP folder
        assertArrayEquals(generated, Files.readAllBytes(new File(FileHelper.getMyPersonDir(), new File(show.currentImagePath).getName()).toPath()));
        if (end) {
            // The lifecycle is driven by hand because Robolectric does not tear down a finishing
            // activity by itself.
            page.pause().stop().destroy();
        }
        return show;
    }

    /** The generation page once its picture is made, past the opening clip that reveals it. */
    public static AiPersonShow2Fragment shownResult(AiPersonEditorActivity editor) {
        await(() -> {
            // The fragment is looked up again each round, because it may not exist until the
            // generation returns.
            AiPersonShow2Fragment show = (AiPersonShow2Fragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
            return show != null && show.currentImagePath != null && !show.currentImagePath.isEmpty();
        }, "the IP picture");
        AiPersonShow2Fragment show = (AiPersonShow2Fragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
        // Robolectric plays no video: the opening clip that reveals the result ends when the test says so.
        VideoView video = show.getView().findViewById(ViewIds.lvv_ai_person_mp4);
        await(() -> {
            // The completion listener is called every round with a null player until the button
            // row shows, so a reveal that needs further looper steps still completes.
            Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
            return show.buttonRow.isShown();
        }, "the opening clip");
        return show;
    }
}

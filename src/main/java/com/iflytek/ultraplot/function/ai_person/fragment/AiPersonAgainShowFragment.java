/*
 * Runs one derivative-generation job and shows its results. onCreate picks the first argument list
 * present among the five keys. generate turns that list into the matching request, and pollResults
 * polls the returned task ids, adding each finished image to the list through addResult. The
 * shared state is key, args, ipPath, loading and selectedItem: loading blocks a second request and
 * disables the actions, while selectedItem enables them. Views and the row holder are set up in
 * onViewCreated before onActivityCreated calls generate, since results land in itemsRecycler.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.storage.FileUtils;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageCreateGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFaceGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageLogoGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImagePresetGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.Triple;

/**
 * Result page of the IP derivative tools. The argument list names the job:
 * <ul>
 * <li>"ai_person_again_logo_list_try" [preset id, IP path] and "ai_person_again_face_list_try"
 * [preset id, IP path]: a sample style, generated through the preset-style endpoint;</li>
 * <li>"ai_person_again_logo_list_user" [name, description, IP path]: a logo;</li>
 * <li>"ai_person_again_face_list_user" [text, face image path, IP path]: an emoticon set;</li>
 * <li>"ai_person_again_create_list" [preset id, description, IP path]: a creative product.</li>
 * </ul>
 * The IP image and the face image are uploaded objects, so their object ids are their
 * "image/&lt;file name&gt;" paths. Each finished task is downloaded into the AI image directory and
 * added to the result list; the chosen result can be saved to the gallery or added to the
 * materials. "More" runs the same request again and appends its results.
 */
public final class AiPersonAgainShowFragment extends BaseFragment {

    /**
     * onCreate checks these keys in this order, so if a Bundle held several lists the first one
     * here wins.
     */
    public static final String KEY_LOGO_TRY = "ai_person_again_logo_list_try";
    public static final String KEY_LOGO_USER = "ai_person_again_logo_list_user";
    public static final String KEY_FACE_TRY = "ai_person_again_face_list_try";
    public static final String KEY_FACE_USER = "ai_person_again_face_list_user";
    public static final String KEY_CREATE_LIST = "ai_person_again_create_list";

    /** Poll interval of the task status, in ms. */
    public static final long POLL_INTERVAL = 1000L;

    public String key;
    public List<String> args;
    public String ipPath;
    /**
     * True from sending a request until polling has no pending task or fails; it guards generate,
     * More, download and add.
     */
    public boolean loading;
    public AiGenViewModel aiGenViewModel;
    public EditorViewModel editorViewModel;
    /**
     * The result shown large; it stays null until the first result arrives, which keeps the action
     * buttons disabled.
     */
    public ImageDataItem selectedItem;

    public ImageView srcImage;
    public View imageShowView;
    public ImageView resultImage;
    public View loadingView;
    public TextView loadingText;
    public View failView;
    public View itemsView;
    public CustomTypeRecyclerView<ImageDataItem> itemsRecycler;
    public View moreView;
    public View downloadView;
    public View addView;

    /**
     * One listener serves all buttons; bindClicks wraps it per view with a debounce.
     */
    public final View.OnClickListener clickListener = this::onViewClick;

    @Override
    public String getPageTag() {
        return "AiPersonAgainShowFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aiGenViewModel = newViewModelProvider().get(AiGenViewModel.class);
        editorViewModel = newViewModelProvider().get(EditorViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stops at the first key whose list exists; an empty list still counts and leaves
            // ipPath null.
            for (String k : new String[]{KEY_LOGO_TRY, KEY_LOGO_USER, KEY_FACE_TRY, KEY_FACE_USER, KEY_CREATE_LIST}) {
                ArrayList<String> list = arguments.getStringArrayList(k);
                if (list != null) {
                    key = k;
                    args = list;
                    break;
                }
            }
        }
        // The IP image is always the last entry.
        ipPath = args != null && !args.isEmpty() ? args.get(args.size() - 1) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_again_show_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srcImage = view.findViewById(ViewIds.iv_my_person_again_src);
        imageShowView = view.findViewById(ViewIds.v_my_person_again_image_show);
        resultImage = view.findViewById(ViewIds.iv_my_person_again_image);
        loadingView = view.findViewById(ViewIds.iv_my_person_again_loading);
        loadingText = view.findViewById(ViewIds.loading_text);
        failView = view.findViewById(ViewIds.iv_my_person_again_fail);
        itemsView = view.findViewById(ViewIds.v_my_person_again_items);
        itemsRecycler = view.findViewById(ViewIds.rv_my_person_again_items);
        moreView = view.findViewById(ViewIds.tv_my_person_again_more);
        downloadView = view.findViewById(ViewIds.v_my_person_again_download);
        addView = view.findViewById(ViewIds.v_my_person_again_save_add);
        // The back arrow, fail view, More, download and add buttons share the debounced listener;
        // tapping the fail view retries.
        bindClicks(view.findViewById(ViewIds.iv_back), failView, moreView, downloadView, addView);

        FragmentActivity activity = getActivity();
        // Without an activity, the list, the source image and the loading text stay unset.
        if (activity == null) {
            return;
        }
        CustomTypeRecyclerView<ImageDataItem> recyclerView = itemsRecycler;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // No item animator, so the whole-list replacement in addResult and selection changes
            // redraw without animation.
            recyclerView.setItemAnimator(null);
            // Each row holder keeps this fragment so a tap can call selectResult with its adapter
            // position.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_my_person_again_pic_item, v -> new ResultItemHolder(v, this));
        }
        if (srcImage != null) {
            ImageLoader.loadImage(activity, ipPath, srcImage);
        }
        if (loadingText != null) {
            loadingText.setText(ResUtils.getString(loadingTextRes()));
        }
        // Initial state: only the source image and the loading area can be visible, and
        // updateActions disables the buttons while selectedItem is null.
        hideViews(imageShowView, itemsView, failView);
        updateActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is sent here, after onViewCreated, so the loading views it shows
        // already exist.
        generate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<ImageDataItem> recyclerView = itemsRecycler;
        if (recyclerView != null) {
            recyclerView.clear();
        }
    }

    @Override
    public void onDestroy() {
        AiGenViewModel viewModel = aiGenViewModel;
        if (viewModel != null) {
            viewModel.disposePoll();
        }
        super.onDestroy();
    }

    private boolean isLogo() {
        return KEY_LOGO_TRY.equals(key) || KEY_LOGO_USER.equals(key);
    }

    private boolean isFace() {
        return KEY_FACE_TRY.equals(key) || KEY_FACE_USER.equals(key);
    }

    /**
     * Logo keys are checked first, then face keys; the try and user variants share a text, and the
     * create key falls to the last case.
     */
    private int loadingTextRes() {
        if (isLogo()) {
            return StringIds.str_logo_gen_ing;
        }
        if (isFace()) {
            return StringIds.str_face_gen_ing;
        }
        return StringIds.str_create_gen_ing;
    }

    /** Page name handed to the VIP / points pages when the server refuses the job. */
    private String restrictPageName() {
        if (isLogo()) {
            return "logo";
        }
        if (isFace()) {
            return "emoticon";
        }
        return "product";
    }

    private String arg(int index) {
        // A missing list, an index past the end or a null entry all give the empty string; for a
        // logo try list [id, path], arg(1) returns the path and arg(2) returns "".
        return args != null && index < args.size() && args.get(index) != null ? args.get(index) : "";
    }

    private static String objectIdOf(String path) {
        // Null or empty gives null, so the request then carries no object id; otherwise the path
        // is mapped by FileHelper.getImageRelativePath.
        return path == null || path.length() == 0 ? null : FileHelper.getImageRelativePath(path);
    }

    /**
     * Sends the request that the argument key names. Nothing happens without arguments or while a
     * request is running.
     */
    public final void generate() {
        AiGenViewModel viewModel = aiGenViewModel;
        // Because of the loading check, More and retry taps during a run are dropped, not queued.
        if (viewModel == null || key == null || loading) {
            return;
        }
        // For both try keys only arg(0) is read; the IP path always comes from ipPath, the last
        // entry.
        String ipObjectId = objectIdOf(ipPath);
        LiveData<Triple<List<DtoResImageInfo>, String, Integer>> data;
        // Logo try and face try share the preset endpoint; the key only changes the texts, the
        // page name and the stats events.
        if (KEY_LOGO_TRY.equals(key) || KEY_FACE_TRY.equals(key)) {
            DtoReqImagePresetGen request = new DtoReqImagePresetGen();
            request.setPresetStyleId(arg(0));
            request.setIpObjectId(ipObjectId);
            data = viewModel.generatePreset(request);
        } else if (KEY_LOGO_USER.equals(key)) {
            DtoReqImageLogoGen request = new DtoReqImageLogoGen();
            request.setLogoText(arg(0));
            request.setDescription(arg(1));
            request.setIpObjectId(ipObjectId);
            data = viewModel.generateLogo(request);
        } else if (KEY_FACE_USER.equals(key)) {
            DtoReqImageFaceGen request = new DtoReqImageFaceGen();
            request.setDescription(arg(0));
            // The face image path is arg(1), turned into an object id the same way as the IP
            // image; an empty path gives null.
            request.setReferenceObjectId(objectIdOf(arg(1)));
            request.setIpObjectId(ipObjectId);
            data = viewModel.generateFaceEdit(request);
        } else {
            DtoReqImageCreateGen request = new DtoReqImageCreateGen();
            request.setPresetStyleId(arg(0));
            String desc = arg(1);
            // An empty description is sent as null here, while the logo and face requests send the
            // empty string as is.
            request.setDescription(desc.length() != 0 ? desc : null);
            request.setIpObjectId(ipObjectId);
            data = viewModel.createImage(request);
        }
        // Loading is set before observing, so a second call is rejected even before the reply
        // arrives.
        setLoading(true);
        // Observed with the view lifecycle owner, so replies are not delivered once the view is
        // destroyed.
        data.observe(getViewLifecycleOwner(), result -> {
            List<DtoResImageInfo> images = result.getFirst();
            // A non-empty task list hands over to polling, and loading stays on until those tasks
            // finish.
            if (images != null && !images.isEmpty()) {
                pollResults(images);
                return;
            }
            setLoading(false);
            String message = result.getSecond();
            // A server message is shown when present; otherwise the empty-result text is shown.
            showErrorMessage(message != null && message.length() != 0 ? message : ResUtils.getString(StringIds.str_person_empty));
            Integer code = result.getThird();
            // A returned code goes to handleRestrictCode together with this job's page name.
            if (code != null) {
                handleRestrictCode(code, restrictPageName());
            }
            // Shows the fail view only when the list is still empty, so a failed More keeps
            // earlier results on screen.
            onGenerateFailed();
        });
    }

    /**
     * Polls the given tasks. Each reply reports one task: its image is added to the list and the
     * task is dropped; an error reply ends polling with the failure state when nothing was
     * produced.
     */
    public final void pollResults(List<DtoResImageInfo> images) {
        AiGenViewModel viewModel = aiGenViewModel;
        if (viewModel == null) {
            setLoading(false);
            return;
        }
        // Task ids keep the order of the reply; each target image id names a task to poll.
        List<String> taskIds = new ArrayList<>();
        for (DtoResImageInfo info : images) {
            taskIds.add(info.getTargetImageId());
        }
        // A copy of the task list that shrinks as replies arrive; polling counts as finished once
        // it is empty.
        final List<DtoResImageInfo> pending = new ArrayList<>(images);
        File dir = FileHelper.getAiImageDir();
        // If there is no AI image directory, null is passed to findFile as the search directory.
        final String dirPath = dir != null ? dir.getAbsolutePath() : null;
        LiveData<Triple<DtoResImageGenStatus, String, Integer>> data =
                viewModel.pollImageStatus(taskIds, null, false, false, POLL_INTERVAL, null);
        data.observe(getViewLifecycleOwner(), result -> {
            DtoResImageGenStatus status = result.getFirst();
            String message = result.getSecond();
            // The message path returns before the status is read, so a reply carrying both an
            // image and a message adds nothing and does not shrink pending.
            if (message != null && message.length() != 0) {
                setLoading(false);
                showErrorMessage(message);
                if (getResultItems().isEmpty()) {
                    onGenerateFailed();
                }
                return;
            }
            if (status == null) {
                // A reply with neither a message nor a status is ignored and does not shrink
                // pending.
                return;
            }
            String objectId = status.getObjectId();
            if (objectId != null && objectId.length() != 0) {
                // The finished image is looked up by object id in the AI image directory; if no
                // local file is found, no item is added, but the task still counts as done below.
                String localPath = FileHelper.findFile(objectId, dirPath, false, null, false);
                if (localPath != null && localPath.length() != 0) {
                    ImageDataItem item = new ImageDataItem();
                    item.imgUrl = localPath;
                    item.setObjectId(objectId);
                    addResult(item);
                }
            }
            Iterator<DtoResImageInfo> iterator = pending.iterator();
            while (iterator.hasNext()) {
                DtoResImageInfo info = iterator.next();
                // Removes only the first pending entry with the same target id; a reply whose
                // target id matches none leaves pending unchanged.
                if (info.getTargetImageId() != null && info.getTargetImageId().equals(status.getTargetImageId())) {
                    iterator.remove();
                    break;
                }
            }
            // Example: of two tasks, one with an image and one without, the run ends with one item
            // and loading off; if neither has an image, it ends with the empty message and the
            // fail view.
            if (pending.isEmpty()) {
                setLoading(false);
                if (getResultItems().isEmpty()) {
                    showErrorMessage(ResUtils.getString(StringIds.str_person_empty));
                    onGenerateFailed();
                }
            }
        });
    }

    private void addResult(ImageDataItem item) {
        CustomTypeRecyclerView<ImageDataItem> recyclerView = itemsRecycler;
        if (recyclerView == null) {
            return;
        }
        // The list is copied and replaced whole through setDatas rather than changed in place.
        List<ImageDataItem> items = new ArrayList<>(recyclerView.getDataList());
        items.add(item);
        recyclerView.setDatas(items);
        showViews(itemsView);
        // The first result of each run is shown large.
        if (selectedItem == null || loading) {
            // Selects the new last index; for example, the third result added gives position 2.
            selectResult(items.size() - 1);
        }
    }

    public final List<ImageDataItem> getResultItems() {
        CustomTypeRecyclerView<ImageDataItem> recyclerView = itemsRecycler;
        // Before the view exists a fresh empty list is returned, so emptiness checks treat a
        // missing list as no results.
        return recyclerView != null ? recyclerView.getDataList() : new ArrayList<>();
    }

    public final void selectResult(int position) {
        List<ImageDataItem> items = getResultItems();
        // Out-of-range positions are ignored, including -1 from a holder no longer in the adapter.
        if (position < 0 || position >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Exactly one item is marked selected, and the holders draw that flag on their place
            // view.
            items.get(i).selected = i == position;
        }
        selectedItem = items.get(position);
        if (itemsRecycler != null) {
            // Redraws the thumbnails so the selection mark moves to the chosen item.
            itemsRecycler.notifyDataChangedWhenIdle();
        }
        hideViews(failView);
        showViews(imageShowView);
        FragmentActivity activity = getActivity();
        if (activity != null && resultImage != null) {
            ImageLoader.loadImage(activity, selectedItem.imgUrl, resultImage);
        }
        // Runs after selectedItem is set, so the buttons become enabled once loading is off.
        updateActions();
    }

    private void onGenerateFailed() {
        if (getResultItems().isEmpty()) {
            hideViews(imageShowView);
            showViews(failView);
        }
    }

    /**
     * Turning loading on also hides the fail view, so a retry from it clears the failure state;
     * turning it off leaves the fail view for onGenerateFailed to decide.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            hideViews(failView);
            showViews(loadingView, loadingText);
        } else {
            hideViews(loadingView, loadingText);
        }
        updateActions();
    }

    private void updateActions() {
        // All three actions need a chosen result and no running request; for example, after the
        // first result of a run arrives they stay disabled until polling ends.
        boolean hasResult = selectedItem != null;
        if (moreView != null) {
            moreView.setEnabled(!loading && hasResult);
        }
        if (downloadView != null) {
            downloadView.setEnabled(!loading && hasResult);
        }
        if (addView != null) {
            addView.setEnabled(!loading && hasResult);
        }
    }

    /**
     * more selects the generate-more event, otherwise the add event, for the logo, stickers or
     * product job.
     */
    private void trackAction(boolean more) {
        if (isLogo()) {
            if (more) {
                StatsReporter.INSTANCE.trackEvent("IP_Logo_generate_more", StringIds.IP_Logo_generate_more, StringIds.IP_Logo_generate_more_desc);
            } else {
                StatsReporter.INSTANCE.trackEvent("IP_Logo_add", StringIds.IP_Logo_add, StringIds.IP_Logo_add_desc);
            }
        } else if (isFace()) {
            if (more) {
                StatsReporter.INSTANCE.trackEvent("IP_stickers_generate_more", StringIds.IP_stickers_generate_more, StringIds.IP_stickers_generate_more_desc);
            } else {
                StatsReporter.INSTANCE.trackEvent("IP_stickers_add", StringIds.IP_stickers_add, StringIds.IP_stickers_add_desc);
            }
        } else {
            if (more) {
                StatsReporter.INSTANCE.trackEvent("IP_product_generate_more", StringIds.IP_product_generate_more, StringIds.IP_product_generate_more_desc);
            } else {
                StatsReporter.INSTANCE.trackEvent("IP_product_add", StringIds.IP_product_add, StringIds.IP_product_add_desc);
            }
        }
    }

    /**
     * Saves the chosen result to the gallery. The server copy is fetched with the watermark on,
     * the way the other IP result pages download.
     */
    public final void downloadSelected() {
        // The item is captured before the permission request, so the download uses the result
        // chosen at tap time.
        final ImageDataItem item = selectedItem;
        if (item == null || loading) {
            return;
        }
        // The download runs only in the callback given to requestStoragePermissionFragment; the
        // view model and activity are checked again there.
        PermissionUtils.requestStoragePermissionFragment(this, () -> {
            AiGenViewModel viewModel = aiGenViewModel;
            FragmentActivity activity = getActivity();
            if (viewModel == null || activity == null) {
                return;
            }
            showLoading();
            viewModel.downloadImage(item.getObjectId(), true).observe(getViewLifecycleOwner(), pair -> {
                // The loading shown by showLoading is released before any outcome is reported.
                releasePresenter();
                String path = pair.getFirst();
                String message = pair.getSecond();
                if (message != null && message.length() != 0) {
                    showErrorMessage(message);
                } else if (path != null && path.length() != 0 && FileUtils.saveImageToGallery(activity, new File(path)) != null) {
                    showSuccessRes(StringIds.str_pic_save_success);
                } else {
                    showErrorRes(StringIds.str_pic_save_fail);
                }
            });
        });
    }

    /** Adds the chosen result to the user's materials. */
    public final void addSelectedToMaterial() {
        ImageDataItem item = selectedItem;
        EditorViewModel viewModel = editorViewModel;
        if (item == null || viewModel == null || loading) {
            return;
        }
        // The add event is tracked before the request, whatever its outcome.
        trackAction(false);
        showLoading();
        viewModel.createMaterialByObjectId(item.getObjectId()).observe(getViewLifecycleOwner(), ok -> {
            releasePresenter();
            // A null reply counts as a failure.
            if (ok != null && ok) {
                showSuccessRes(StringIds.str_toast_add_material);
            } else {
                showErrorRes(StringIds.str_toast_add_material_fail);
            }
        });
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == ViewIds.iv_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ViewIds.iv_my_person_again_fail) {
            // A retry from the fail view calls generate directly; generate itself drops it while a
            // request is loading.
            generate();
        } else if (id == ViewIds.tv_my_person_again_more) {
            // More tracks its event only when not loading, so a blocked tap is not counted.
            if (!loading) {
                trackAction(true);
                generate();
            }
        } else if (id == ViewIds.v_my_person_again_download) {
            downloadSelected();
        } else if (id == ViewIds.v_my_person_again_save_add) {
            addSelectedToMaterial();
        }
    }

    private void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets its own wrapped listener; null views are skipped.
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    /** One result thumbnail; the chosen one is marked selected. */
    public static final class ResultItemHolder extends BaseViewHolder<ImageDataItem> {
        public final AiPersonAgainShowFragment fragment;
        public final ImageView image;
        public final View place;

        public ResultItemHolder(View itemView, AiPersonAgainShowFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            this.image = itemView.findViewById(ViewIds.iv_my_person_again_image_place);
            this.place = itemView.findViewById(ViewIds.v_my_person_again_image_place);
        }

        @Override
        public void bind(ImageDataItem data, int position) {
            if (image != null) {
                ImageLoader.loadImage(itemView.getContext(), data.imgUrl, image);
            }
            if (place != null) {
                place.setSelected(data.selected);
            }
            // The listener is set again on every bind and reads the adapter position at tap time,
            // not the bound position, so it stays correct after items shift.
            itemView.setOnClickListener(v -> fragment.selectResult(getAdapterPosition()));
        }
    }
}

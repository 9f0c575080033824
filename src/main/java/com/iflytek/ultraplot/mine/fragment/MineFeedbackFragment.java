/*
 * Runs a feedback screen with a content box capped at 500 characters, a contact box, a row of up
 * to five pictures and a submit button. Typing goes through contentWatcher, which enables submit
 * and clear and redraws the counter. A picture picked through the base class's photo picker
 * arrives in processFileCacheExport. There it is copied to cache, validated and uploaded with
 * EditorViewModel, then put at the front of picList, which the recycler view shows; PicViewHolder
 * calls back here to open the picker or remove an entry. Submit sends the content, contact and
 * uploaded object ids through UserViewModel and finishes the activity on success. View fields are
 * filled in onViewCreated, so they are null before that and the methods null-check them.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.ui.BaseViewHolder;
import app.base.BaseCameraPickerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.storage.FileUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MineFeedbackFragment extends BaseCameraPickerActivity {
    public static final MineFeedbackFragment.Companion Companion = new MineFeedbackFragment.Companion(null);
    public EditText contentEditText;
    public EditText contactEditText;
    public CustomTypeRecyclerView<ImageDataItem> picRecyclerView;
    public CustomWeightTextView contentTipView;
    public View submitView;
    public TextView contentCountView;
    public View clearView;
    public MineViewModel mineViewModel;
    public UserViewModel userViewModel;
    public EditorViewModel editorViewModel;
    /**
     * Backing list for the picture row: uploaded pictures first, then the "add" placeholder while
     * there is room, five entries at most; each change is followed by refreshPicList so the row
     * shows it.
     */
    public final List<ImageDataItem> picList = new ArrayList<>();
    /**
     * Only afterTextChanged does work: any non-empty content enables both submit and clear, and
     * the counter is redrawn with the new length.
     */
    public final TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String text;
            // A null Editable is treated as empty text, which disables submit and clear and shows
            // "0/500".
            if (editable == null || (text = editable.toString()) == null) {
                text = "";
            }
            boolean notEmpty;
            if (text.length() > 0) {
                notEmpty = true;
            } else {
                notEmpty = false;
            }
            MineFeedbackFragment.access$setSubmitEnabled(MineFeedbackFragment.this, notEmpty);
            MineFeedbackFragment.access$setClearEnabled(MineFeedbackFragment.this, notEmpty);
            MineFeedbackFragment.access$updateCountText(MineFeedbackFragment.this, text);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    };
    /**
     * One listener shared by the submit and clear views; it dispatches on the clicked view's id in
     * onFeedbackClick.
     */
    public final View.OnClickListener clickListener;

    public MineFeedbackFragment() {
        clickListener = view -> onFeedbackClick(this, view);
    }

    /**
     * Static forwarders like this one let PicViewHolder and the local callback classes reach this
     * fragment's members; each only delegates.
     */
    public static final void access$removePic(MineFeedbackFragment fragment, int position) {
        fragment.removePic(position);
    }

    public static final void access$setClearEnabled(MineFeedbackFragment fragment, boolean enabled) {
        fragment.setClearEnabled(enabled);
    }

    public static final void access$setSubmitEnabled(MineFeedbackFragment fragment, boolean enabled) {
        fragment.setSubmitEnabled(enabled);
    }

    public static final List access$getPicList$p(MineFeedbackFragment fragment) {
        return fragment.picList;
    }

    public static final MineViewModel access$getMineViewModel(MineFeedbackFragment fragment) {
        return fragment.mineViewModel;
    }

    public static final ImageDataItem access$createPicItem(MineFeedbackFragment fragment, String imgUrl) {
        return fragment.createPicItem(imgUrl);
    }

    public static final CustomTypeRecyclerView access$getPicRecyclerView$p(MineFeedbackFragment fragment) {
        return fragment.picRecyclerView;
    }

    public static final void access$hideViews(MineFeedbackFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void access$showViews(MineFeedbackFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void access$refreshPicList(MineFeedbackFragment fragment) {
        fragment.refreshPicList();
    }

    /**
     * Bit 1 of mask replaces text with null, so the call in onViewCreated with mask 1 shows
     * "0/500".
     */
    public static void updateCountDefault(MineFeedbackFragment fragment, String text, int mask, Object marker) {
        fragment.updateCountText((mask & 1) != 0 ? null : text);
    }

    /**
     * Reads the items the recycler view holds, not picList, and falls back to an empty list when
     * the view is absent; it keeps only items whose imgUrl is non-empty.
     */
    private final List<ImageDataItem> getUploadedPics() {
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.picRecyclerView;
        Iterable dataList;
        if (recyclerView == null || (dataList = recyclerView.getDataList()) == null) {
            dataList = CollectionsKt.emptyList();
        }
        ArrayList list = new ArrayList<>();
        for (Object element : dataList) {
            if (((ImageDataItem) element).imgUrl.length() > 0) {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * Returns without doing anything when the fragment has no activity. Otherwise it sets the
     * layout manager, turns off item animations and registers PicViewHolder for the picture
     * layout, then pushes picList so the placeholder shows.
     */
    private final void initPicList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FeedbackLayoutManager layoutManager = new FeedbackLayoutManager(activity);
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.picRecyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            // The recycler view calls this with each inflated item view; every holder shares this
            // fragment and the activity captured above.
            final class PicHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>>
                    implements Function1<View, BaseViewHolder<ImageDataItem>> {
                public PicHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageDataItem> invoke(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    return new PicViewHolder(v, MineFeedbackFragment.this, activity);
                }
            }
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_mine_feedback_pic, new PicHolderFactory());
        }
        refreshPicList();
    }

    /**
     * Each non-null view gets its own debounced wrapper around clickListener; null views are
     * skipped, so a view missing from the layout does not throw.
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    /**
     * Clear empties the content box, and contentWatcher then disables submit and clear and resets
     * the counter to "0/500". Submit starts the request and then hides the keyboard through
     * showLoading. Other ids do nothing.
     */
    public static final void onFeedbackClick(MineFeedbackFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getActivity();
        int id = view.getId();
        if (id == ViewIds.iv_feedback_content_clear) {
            TextView contentEditText = fragment.contentEditText;
            if (contentEditText != null) {
                contentEditText.setText("");
            }
        } else if (id == ViewIds.tv_feedback_submit) {
            fragment.submitFeedback();
            fragment.showLoading();
        }
    }

    public static final void access$resetSubmitState(MineFeedbackFragment fragment) {
        fragment.resetSubmitState();
    }

    public static final void access$hideLoading(MineFeedbackFragment fragment) {
        fragment.hideLoading();
    }

    public static final void access$updateCountText(MineFeedbackFragment fragment, String text) {
        fragment.updateCountText(text);
    }

    /**
     * Hides the keyboard, then opens the photo picker with mask 1, so the default applies to its
     * first optional argument. The chosen file comes back through processFileCacheExport.
     * PicViewHolder's add button calls this.
     */
    public final void resetSubmitState() {
        showLoading();
        BaseCameraPickerActivity.launchPhotoPickerExport$default(this, null, 1, null);
    }

    /**
     * Null counts as zero characters; for example "hello" shows "5/500". The 500 matches the
     * maximum length set on the content box in onViewCreated.
     */
    public final void updateCountText(String text) {
        int length = text != null ? text.length() : 0;
        TextView contentCountView = this.contentCountView;
        if (contentCountView != null) {
            contentCountView.setText(length + "/500");
        }
    }

    /**
     * position is the adapter position captured when PicViewHolder bound, and it must lie inside
     * picList or remove throws. For example, with five pictures and no placeholder, removing one
     * leaves four, so the placeholder is appended to make five entries again. If the placeholder
     * is already last, nothing is added.
     */
    public final void removePic(int position) {
        showLoading();
        List<ImageDataItem> picList = this.picList;
        picList.remove(position);
        // put the "add" placeholder back once there is room for another picture
        if (!isAddItemLast() && picList.size() < 5) {
            picList.add(createAddItem());
        }
        refreshPicList();
    }

    public final void setClearEnabled(boolean enabled) {
        View clearView = this.clearView;
        if (clearView != null) {
            clearView.setEnabled(enabled);
        }
    }

    /**
     * Submit stays disabled until contentWatcher sees non-empty content.
     */
    public final void setSubmitEnabled(boolean enabled) {
        View submitView = this.submitView;
        if (submitView != null) {
            submitView.setEnabled(enabled);
        }
    }

    // placeholder item shown as the "add picture" cell
    public final ImageDataItem createAddItem() {
        // isAddItemLast recognises this item by comparing the "add" string against the item's id.
        return new ImageDataItem(null, 0, false, "add", null, null, null, null, null, null, null, null, null, false,
                false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0,
                2147483639, null);
    }

    /**
     * Returns the object ids of the uploaded pictures, not their image paths, in row order;
     * submitFeedback sends exactly this list.
     */
    public final List<String> getPicUrls() {
        Iterable iterable = getUploadedPics();
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (ImageDataItem item : (Iterable<ImageDataItem>) iterable) {
            list.add(item.getObjectId());
        }
        return list;
    }

    /**
     * Here imgUrl holds a local cache path, and the caller sets the object id afterwards.
     */
    public final ImageDataItem createPicItem(String imgUrl) {
        ImageDataItem item = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null,
                null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L,
                null, 0, Integer.MAX_VALUE, null);
        item.imgUrl = imgUrl;
        return item;
    }

    /**
     * Gives false for an empty list, because lastOrNull yields null and null does not equal "add".
     */
    public final boolean isAddItemLast() {
        ImageDataItem item = CollectionsKt.lastOrNull(picList);
        return Intrinsics.areEqual(item != null ? item.id : null, "add");
    }

    /**
     * Missing views or text read as empty strings, so the request always carries two strings plus
     * a possibly empty list of object ids.
     */
    public final void submitFeedback() {
        EditText contentEditText = this.contentEditText;
        String contact = "";
        Editable contentText;
        String content;
        if (contentEditText == null || (contentText = contentEditText.getText()) == null
                || (content = contentText.toString()) == null) {
            content = "";
        }
        EditText contactEditText = this.contactEditText;
        if (contactEditText != null) {
            Editable contactText = contactEditText.getText();
            if (contactText != null) {
                String text = contactText.toString();
                if (text != null) {
                    contact = text;
                }
            }
        }
        List<String> picUrls = getPicUrls();
        // The loading state shown here is hidden again in SubmitResultCallback when the result
        // arrives.
        showLoadingText(null);
        UserViewModel userViewModel = this.userViewModel;
        if (userViewModel != null) {
            // Observed with the view lifecycle owner, so delivery stops once the view is
            // destroyed; each submit adds a fresh observer.
            LiveData data = userViewModel.submitFeedback(content, contact, picUrls);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Hides the loading state first; on success it shows a toast and finishes the host
                // activity, which leaves the screen.
                final class SubmitResultCallback extends Lambda implements Function1 {
                    public SubmitResultCallback() {
                        super(1);
                    }

                    // a non-empty message means the submit failed
                    public final void onResult(String message) {
                        MineFeedbackFragment.access$hideLoading(MineFeedbackFragment.this);
                        if (message != null && message.length() != 0) {
                            MineFeedbackFragment.this.showErrorMessage(message);
                        } else {
                            MineFeedbackFragment.this.showSuccessToast(StringIds.str_toast_ssubmit_success);
                            Activity activity = MineFeedbackFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        // The LiveData value is cast to String, so null or empty means success.
                        onResult((String) o);
                        return Unit.INSTANCE;
                    }
                }
                SubmitResultCallback callback = new SubmitResultCallback();
                data.observe(viewLifecycleOwner, new FunctionObserver(callback));
            }
        }
    }

    /**
     * Hands picList to the recycler view; every change to picList is followed by this call.
     */
    public final void refreshPicList() {
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.picRecyclerView;
        if (recyclerView != null) {
            recyclerView.setDataList(picList);
        }
    }

    /**
     * Uploads the picture under its object id. The callback gets (error, message): error is null
     * when the upload went through, message is the server's reason for a rejected file.
     */
    private void uploadImage(String path, String objectId, final Function1<Pair<String, String>, Unit> callback) {
        // Without the view model the callback fires at once with the generic upload-failure text
        // as the error and no message.
        EditorViewModel vm = editorViewModel;
        if (vm == null) {
            callback.invoke(new Pair<>(ResUtils.getString(StringIds.str_upload_file_fail), null));
            return;
        }
        // One-element array, so the anonymous listener can store the failure text that the
        // observer below reads later; it stays null if the listener never runs.
        final String[] failMessage = new String[1];
        // Mask 8 | 32 | 64: no listener, a fresh LiveData, no consumer; the result is observed.
        LiveData<Pair<String, List<String>>> result = EditorViewModel.uploadImages$default(vm,
                CollectionsKt.listOf(path), CollectionsKt.listOf(objectId), "", null,
                new kotlin.jvm.functions.Function2<Integer, String, Unit>() {
                    @Override
                    public Unit invoke(Integer code, String message) {
                        failMessage[0] = message;
                        return Unit.INSTANCE;
                    }
                }, null, null, 104, null);
        // Each emitted value produces one callback: its first component becomes the error, or null
        // when the value itself is null, and the stored failure text becomes the message.
        result.observe(getViewLifecycleOwner(), value -> callback.invoke(new Pair<>(value != null ? value.getFirst() : null, failMessage[0])));
    }

    /**
     * Only calls the base class's hideKeyboard(true); the visible loading text comes from
     * showLoadingText.
     */
    public final void showLoading() {
        hideKeyboard(true);
    }

    @Override
    public String getPageTag() {
        return "MineFeedbackFragment";
    }

    /**
     * A null file, or a cache copy that fails, shows the empty-path toast. A non-image shows a
     * tip. An image that fails validation shows the returned error, and its cache copy is deleted.
     */
    @Override
    public void processFileCacheExport(File file) {
        if (file != null) {
            if (!FileHelper.isImageFile(file)) {
                showTipRes(StringIds.str_pic_type_error);
                return;
            }
            String originalPath = file.getAbsolutePath();
            String cachePath = FileHelper.copyToCache(originalPath);
            if (cachePath == null) {
                showErrorToast(StringIds.str_pic_path_empty);
            } else {
                // Zero means the image passed; any other value is a string resource shown as the
                // error toast.
                int errorRes = ImageLoader.INSTANCE.validateImage(cachePath, true);
                if (errorRes != 0) {
                    showErrorToast(errorRes);
                    FileUtils.deleteFile(cachePath);
                    return;
                }
                // The same object id is used for the upload, is stored on the new item and is
                // purged from MineViewModel's caches if the upload fails.
                String objectId = FileHelper.getFeedbackPath(cachePath);
                showLoadingText(null);
                final class UploadResultCallback extends Lambda implements Function1 {
                    public UploadResultCallback() {
                        super(1);
                    }

                    /**
                     * On failure it drops the object id's caches and shows the server message, or
                     * the error if there is none. On success it adds the cached picture to the row
                     * and deletes the originally picked file.
                     */
                    public final void onResult(Pair<String, String> result) {
                        Intrinsics.checkNotNullParameter(result, "p");
                        String error = result.getFirst();
                        String message = result.getSecond();
                        MineFeedbackFragment.access$hideLoading(MineFeedbackFragment.this);
                        if (error != null && error.length() != 0) {
                            MineViewModel mineViewModel = MineFeedbackFragment.access$getMineViewModel(MineFeedbackFragment.this);
                            if (mineViewModel != null) {
                                mineViewModel.removeObjectCaches(CollectionsKt.listOf(objectId));
                            }
                            MineFeedbackFragment.this.showErrorMessage(message != null ? message : error);
                        } else {
                            ImageDataItem item = MineFeedbackFragment.access$createPicItem(MineFeedbackFragment.this, cachePath);
                            item.setObjectId(objectId);
                            FileUtils.deleteFile(originalPath);
                            List list = MineFeedbackFragment.access$getPicList$p(MineFeedbackFragment.this);
                            // New pictures go first. For example, four pictures plus the
                            // placeholder become six entries, so the placeholder at the end is
                            // removed, leaving five pictures.
                            list.add(0, item);
                            // at most five entries, the last one is dropped
                            if (list.size() > 5) {
                                list.remove(CollectionsKt.getLastIndex(list));
                            }
                            MineFeedbackFragment.access$refreshPicList(MineFeedbackFragment.this);
                            CustomTypeRecyclerView recyclerView = MineFeedbackFragment.access$getPicRecyclerView$p(MineFeedbackFragment.this);
                            if (recyclerView != null) {
                                // Scrolls back to the start so the picture just added is in view.
                                recyclerView.scrollToFirst();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onResult((Pair) o);
                        return Unit.INSTANCE;
                    }
                }
                uploadImage(cachePath, objectId, new UploadResultCallback());
            }
        } else {
            showErrorToast(StringIds.str_pic_path_empty);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * View models come from the base class's provider, and picList starts with the add placeholder
     * as its only entry.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mineViewModel = getViewModelProvider().get(MineViewModel.class);
        userViewModel = getViewModelProvider().get(UserViewModel.class);
        editorViewModel = getViewModelProvider().get(EditorViewModel.class);
        picList.add(createAddItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutRes.fragment_mine_feedback_view, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TextView contentEditText = this.contentEditText;
        if (contentEditText != null) {
            contentEditText.removeTextChangedListener(contentWatcher);
        }
        picList.clear();
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.picRecyclerView;
        if (recyclerView != null) {
            recyclerView.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupBaseViews(view);
        submitView = view.findViewById(ViewIds.tv_feedback_submit);
        setSubmitEnabled(false);
        bindClickListeners(submitView);
        CustomWeightTextView tipView = (CustomWeightTextView) view.findViewById(ViewIds.tv_feedback_content_tip2);
        contentTipView = tipView;
        if (tipView != null) {
            // The tip is formatted with 5, the same picture limit that removePic and
            // processFileCacheExport enforce.
            tipView.setText(ResUtils.getString2(StringIds.str_advice_feedback_content_tip_two, Integer.valueOf(5)));
        }
        EditText editText = (EditText) view.findViewById(ViewIds.ed_feedback_content);
        contentEditText = editText;
        if (editText != null) {
            // The 500-character cap matches the "/500" counter text in updateCountText.
            EditTextUtils.setMaxLength(editText, 500);
            editText.addTextChangedListener(contentWatcher);
        }
        contactEditText = (EditText) view.findViewById(ViewIds.ed_feedback_content3);
        contentCountView = (TextView) view.findViewById(ViewIds.tv_feedback_content_count);
        // Shows "0/500" before any typing.
        updateCountDefault(this, null, 1, null);
        // Assigns clearView and binds the shared click listener to it in one step.
        bindClickListeners(clearView = view.findViewById(ViewIds.iv_feedback_content_clear));
        setClearEnabled(false);
        picRecyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_feedback_content_pic);
        initPicList();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}

/*
 * Crops a user-picked image, saves the crop as a JPEG in the cache directory and uploads it
 * through UserViewModel. onViewCreated loads the file named by the "path" argument into the
 * CropImageView, registers this fragment as its completion listener and binds the save view. A
 * save tap runs cropAndSave, which creates the temp file, shows loading and starts the
 * asynchronous crop. The crop result then arrives in onCropImageComplete, which uploads the file
 * and leaves the screen once the upload LiveData reports back. cropFile carries the target file
 * from cropAndSave to onCropImageComplete, and onDestroyView clears it along with the crop
 * listener.
 */
package app.mine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UriUtils;
import app.util2.DebouncedClickListener;
import app.viewmodel.UserViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.state.AppContainer;

import java.io.File;

import app.storage.FileUtils;

/**
 * Implementing the crop listener lets the CropImageView hand results straight back to this
 * fragment once onViewCreated registers it.
 */
public final class MinePhotoModifyFragment extends BaseFragment2 implements CropImageView.OnCropImageCompleteListener {
    public static final PhotoModifyFragmentCompanion companion = new PhotoModifyFragmentCompanion(null);
    /**
     * Set by cropAndSave before the crop starts, and read by onCropImageComplete as the file to
     * upload; null means no crop is pending or the view was destroyed.
     */
    public File cropFile;
    public CropImageView cropImageView;

    public boolean saving;
    
    /**
     * One shared listener instance, so every bound view routes through onSaveClicked.
     */
    public final View.OnClickListener clickListener = view -> onSaveClicked(this, view);

    public final Observer<RoomUserInfoTb> userObserver = currentUser -> onUserChanged(this, currentUser);
    
    public static final void dismissFragment(MinePhotoModifyFragment fragment) {
        fragment.releasePresenter();
    }

    /**
     * Receives current-user emissions registered in onActivityCreated and logs each one.
     */
    public static final void onUserChanged(MinePhotoModifyFragment fragment, RoomUserInfoTb currentUser) {
        fragment.logDebug("currentUser:" + currentUser);
        if (!fragment.saving && currentUser != null) {
            currentUser.isLogin();
        }
    }

    /**
     * Null views are skipped, so a layout without the save view simply binds nothing.
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * Only a click on the save view starts cropping; any other id is ignored.
     */
    public static final void onSaveClicked(MinePhotoModifyFragment fragment, View it) {
        fragment.getActivity();
        if (it.getId() == ViewIds.v_photo_save) {
            fragment.cropAndSave();
        }
    }

    public final void cropAndSave() {
        try {
            // createTempFile adds a unique part between "cropped" and ".jpg", so repeated saves
            // never overwrite an earlier crop file.
            File file = File.createTempFile("cropped", ".jpg", FileUtils.getCacheDir());
            this.cropFile = file;
            showLoading();
            Uri fromFile = Uri.fromFile(file);
            CropImageView cropImageView2 = this.cropImageView;
            if (cropImageView2 != null) {
                // JPEG quality 90 with a 300 by 300 RESIZE_FIT request keeps the aspect ratio, so
                // a 600 by 400 crop comes out as 300 by 200.
                cropImageView2.saveCroppedImageAsync(fromFile, Bitmap.CompressFormat.JPEG, 90, 300, 300, CropImageView.RequestSizeOptions.RESIZE_FIT);
            }
        } catch (Throwable thrown) {
            // An IOException from createTempFile propagates unwrapped; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getPageTag() {
        return "MinePhotoModifyFragment";
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null result is ignored, and the loading shown in cropAndSave is left as it is.
        if (result == null) {
            return;
        }
        Throwable error = result.getError();
        Uri uri = result.getUri();
        File file = this.cropFile;
        // A missing output uri or cropFile counts as failure: it calls releasePresenter, shows the
        // error text if there is any, and backs out of the screen.
        if (uri == null || file == null) {
            releasePresenter();
            if ((error != null ? error.getMessage() : null) != null) {
                showErrorMessage(error.getMessage());
            }
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                return;
            }
            return;
        }
        UserViewModel dl = this.dataLoader;
        // dataLoader is set in onCreate, which runs before any view exists, so it is normally
        // present by the time a crop completes.
        LiveData data = dl != null ? dl.uploadFile(file) : null;
        if (data != null) {
            data.observe(getViewLifecycleOwner(), new PhotoModifyFunctionObserver(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String errMsg) {
                    dismissFragment(MinePhotoModifyFragment.this);
                    String str = errMsg;
                    if (str != null && str.length() != 0) {
                        MinePhotoModifyFragment.this.showErrorMessage(errMsg);
                    }
                    ComponentActivity activity = MinePhotoModifyFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    return Unit.INSTANCE;
                }
            }));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tied to the view lifecycle owner, so LiveData drops this observer when the view is
        // destroyed.
        AppContainer.Companion.getInstance().getCurrentUser().observe(getViewLifecycleOwner(), this.userObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the fragment's own provider, so the same instance is returned
        // if the view is created again.
        this.dataLoader = newViewModelProvider().get(UserViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_photo_modify_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CropImageView cropImageView2 = this.cropImageView;
        if (cropImageView2 != null) {
            // Detaching the listener keeps a crop that finishes after the view is gone from being
            // delivered here.
            cropImageView2.setOnCropImageCompleteListener((CropImageView.OnCropImageCompleteListener) null);
        }
        this.cropFile = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.cropImageView = view.findViewById(ViewIds.mine_photo_cropImageView);
        CropImageView cropImageView2 = this.cropImageView;
        if (cropImageView2 != null) {
            cropImageView2.setOnCropImageCompleteListener(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or empty "path" argument leaves the crop view without an image.
            String path = arguments.getString("path", "");
            if (path.length() > 0) {
                Uri uri = UriUtils.fileToUri(new File(path));
                CropImageView cropImageView3 = this.cropImageView;
                if (cropImageView3 != null) {
                    cropImageView3.setImageUriAsync(uri);
                }
            }
        }
        View findViewById = view.findViewById(ViewIds.v_photo_save);
        // The save view is found by id and may be absent, which bindClickListeners tolerates.
        bindClickListeners(findViewById);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class PhotoModifyFragmentCompanion {
        public PhotoModifyFragmentCompanion() {
        }

        public PhotoModifyFragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

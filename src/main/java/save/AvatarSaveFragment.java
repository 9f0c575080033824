/*
 * Lets the user name a freshly generated avatar and saves that name to the server. onCreate reads
 * the three-item argument list. onViewCreated shows the generated image and routes the back and
 * done buttons through one debounced click handler. saveName sends the name with the avatar id
 * through AvatarSaveViewModel and observes the single result on the view's lifecycle. A successful
 * save posts the reload event and finishes the activity, while an error message keeps the page
 * open.
 */
package save;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;

import com.iflytek.ultraplot.R;
import app.res.StringIds;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;

import event.EventBus;
import kotlin.Pair;
import viewmodel.AvatarSaveViewModel;

/**
 * Last step of making an IP character: the generated image has just been saved as an avatar
 * (AiPersonShowFragment did that), and here the user names it. The "ai_person_save_list" argument
 * is [avatar id ("" when the server sent none), generated image path, source photo path]. Done
 * saves the name on the same avatar, tells the workshop to reload ("event_ai_person_page2") and
 * closes the editor.
 */
public final class AvatarSaveFragment extends BaseFragment {

    public String avatarId;
    public String imagePath;
    public String personImage;
    public AvatarSaveViewModel avatarSaveModel;

    public ImageView avatarImage;
    public EditText nameInput;
    public View doneView;

    /**
     * Created once as a method reference, so every bound view shares one handler that switches on
     * the view id.
     */
    public final View.OnClickListener clickListener = this::onViewClick;

    public AvatarSaveFragment() {
    }

    @Override
    public String getPageTag() {
        return "AvatarSaveFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarSaveModel = newViewModelProvider().get(AvatarSaveViewModel.class);
        Bundle arguments = getArguments();
        ArrayList<String> list = arguments != null ? arguments.getStringArrayList("ai_person_save_list") : null;
        // A list shorter than three items leaves all three fields null, so the save carries no id
        // and a new avatar is created.
        if (list != null && list.size() >= 3) {
            avatarId = list.get(0);
            imagePath = list.get(1);
            personImage = list.get(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ai_person_save_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarImage = view.findViewById(ViewIds.iv_person_avatar_show_src);
        nameInput = view.findViewById(ViewIds.ed_modify_person_input_tv);
        doneView = view.findViewById(ViewIds.tv_person_save_done);
        bindClicks(view.findViewById(ViewIds.iv_back), doneView);
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is detached or the layout has no image view.
        if (activity != null && avatarImage != null) {
            ImageLoader.loadImage(activity, imagePath, avatarImage);
        }
        if (nameInput != null) {
            nameInput.setHint(StringIds.str_ip_input_name);
        }
    }

    private String inputName() {
        Editable text = nameInput != null ? nameInput.getText() : null;
        // Surrounding spaces are trimmed, so a name of only spaces counts as empty; a missing
        // input view also gives an empty name.
        return text != null ? text.toString().trim() : "";
    }

    /**
     * An empty name is refused with a warning, as in the workshop's rename. The request carries
     * the avatar id, so the server updates the avatar saved before instead of adding another one.
     */
    public final void saveName() {
        String name = inputName();
        if (name.length() == 0) {
            showWarningRes(StringIds.str_toast_input_word);
            return;
        }
        AvatarSaveViewModel model = avatarSaveModel;
        if (model == null) {
            return;
        }
        DtoReqAvatarCreateOrUpdate request = new DtoReqAvatarCreateOrUpdate();
        // An empty id is left unset, so AvatarSaveViewModel chooses create instead of update.
        if (avatarId != null && avatarId.length() != 0) {
            request.setId(avatarId);
        }
        request.setAvatarObjectId(FileHelper.getFileName2(imagePath));
        request.setName(name);
        hideLoadingDialog(true);
        showLoading();
        // Each accepted tap on done creates a new LiveData and a new observer, so two taps that
        // get past the debounce send two requests.
        LiveData<Pair<DtoResAvatarData, String>> data = model.createOrUpdateAvatar(request);
        // Observed with the view lifecycle owner, so a result that arrives after the view is
        // destroyed is not delivered and the activity is not finished.
        data.observe(getViewLifecycleOwner(), result -> {
            // Runs on success and error alike, before the error check.
            releasePresenter();
            String errorMsg = result.getSecond();
            // Only a non-empty error message counts as failure; a null or empty one falls through
            // to the success path.
            if (errorMsg != null && errorMsg.length() != 0) {
                showErrorMessage(errorMsg);
                return;
            }
            showSuccessRes(StringIds.str_toast_person_save_success);
            EventBus.getDefault().post("event_ai_person_page2", "");
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    private void onViewClick(View view) {
        int id = view.getId();
        // Only the done and back ids are handled; any other view bound to this listener does
        // nothing.
        if (id == ViewIds.tv_person_save_done) {
            saveName();
        } else if (id == ViewIds.iv_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Back goes through the activity's back handling instead of finishing directly,
                // and no save is made.
                activity.onBackPressed();
            }
        }
    }

    private void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                // Views missing from the layout come in as null and are not bound.
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }
}

/*
 * Routes an avatar save to AvatarRepo's update or create call, depending on whether the request
 * carries a non-empty id. It hands back a LiveData that the repository callback fills. The repo is
 * registered in registerRepos and looked up by class on each call.
 */
package viewmodel;

import androidx.lifecycle.LiveData;

import app.repo.AvatarRepo;
import app.viewmodel.CreateAvatarCallback;

import base.BaseViewModel;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;

import kotlin.Pair;

/**
 * Saves a named avatar: a request that carries the id of an avatar saved before updates that
 * avatar, any other request creates a new one.
 */
public final class AvatarSaveViewModel extends BaseViewModel {

    @Override
    public String getLogTag() {
        return "AvatarSaveViewModel";
    }

    @Override
    public void registerRepos() {
        addRepo(new AvatarRepo());
    }

    /**
     * Emits (avatar, null) on success or (null, error message) on failure, once.
     */
    public final LiveData<Pair<DtoResAvatarData, String>> createOrUpdateAvatar(DtoReqAvatarCreateOrUpdate request) {
        CustomLiveData<Pair<DtoResAvatarData, String>> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        // If no AvatarRepo is registered, the returned LiveData is never set, and an observer gets
        // no result.
        if (avatarRepo != null) {
            String id = request.getId();
            // A null or empty id chooses create; an id such as "a1" goes to updateAvatar.
            if (id != null && id.length() != 0) {
                avatarRepo.updateAvatar(request, new CreateAvatarCallback(data));
            } else {
                avatarRepo.createAvatar(request, new CreateAvatarCallback(data));
            }
        }
        return data;
    }
}

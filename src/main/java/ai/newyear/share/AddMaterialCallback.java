package ai.newyear.share;

import app.res.StringIds;
import app.storage.FileTools;
import app.util.FileHelper;

import b6.u_2;

import java.io.File;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Handles the material-create result and hides loading in both outcomes.
 */
public final class AddMaterialCallback extends o_2 implements m_2 {

  public final AiRecentPreviewFragment fragment;
  public final boolean isRalriro;

  public final Runnable onFailure;

  public AddMaterialCallback(AiRecentPreviewFragment fragment, boolean isRalriro, Runnable onFailure) {
    super(1);
    this.fragment = fragment;
    this.isRalriro = isRalriro;
    this.onFailure = onFailure;
  }

  public final void b(Boolean o) {
    AiRecentPreviewFragment.hideLoading(fragment);
    if (o) {
        // On success the uploaded file is also copied into the material folder. An existing file
        // of the same name is deleted first so the copy does not collide.
        String localPath = AiRecentPreviewFragment.getLocalPath(fragment);
        if (localPath != null && localPath.length() != 0) {
          String fileNameExt = FileTools.getFileName(localPath);
          File dstDir = FileHelper.getMaterialDir();
          File fDst = new File(dstDir, fileNameExt);
          if (FileTools.isFileExists(fDst)) {
            FileTools.deleteFile(fDst);
          }
          String dstPath = fDst.getAbsolutePath();
          FileTools.copyFile(localPath, dstPath);
        }

      int msg = isRalriro ? StringIds.str_toast_add_ralriro : StringIds.str_toast_add_signed;
      fragment.showSuccessRes(msg);

    } else {
      // A false result reports the same add-material failure as a failed upload.
      onFailure.run();
    }
  }


  @Override
  public Object i(Object var1) {
    b((Boolean) var1);
    return u_2.b;
  }
}

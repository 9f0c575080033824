/*
 * Handles the boolean result of creating a material. It first hides the fragment's loading state.
 * On success it copies the fragment's current local file into the material directory under the
 * same file name and shows a success toast. On failure it runs the supplied failure action. invoke
 * passes its argument on to b as a Boolean.
 */
package ai.newyear.share;

import app.res.StringIds;
import app.storage.FileUtils;
import app.util.FileHelper;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AddMaterialCallback extends Lambda implements Function1 {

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
        String localPath = AiRecentPreviewFragment.getLocalPath(fragment);
        if (localPath != null && localPath.length() != 0) {
          String fileNameExt = FileUtils.getFileName(localPath);
          File dstDir = FileHelper.getMaterialDir();
          File fDst = new File(dstDir, fileNameExt);
          // Deleting first means an earlier file with the same name in the material directory is
          // replaced by the new copy.
          if (FileUtils.isFileExists(fDst)) {
            FileUtils.deleteFile(fDst);
          }
          String dstPath = fDst.getAbsolutePath();
          FileUtils.copyFile(localPath, dstPath);
        }

      // The success text follows the upload path that was taken: sticker when isRalriro, signed
      // otherwise.
      int msg = isRalriro ? StringIds.str_toast_add_ralriro : StringIds.str_toast_add_signed;
      fragment.showSuccessRes(msg);

    } else {
      onFailure.run();
    }
  }


  @Override
  public Object invoke(Object var1) {
    b((Boolean) var1);
    return Unit.INSTANCE;
  }
}

/*
 * Handles the signed-material upload result in the same way. A non-empty first or second element
 * hides loading, runs the failure action and clears the cache for the stored object id. Two empty
 * or null elements run proceed, which creates the material.
 */
package ai.newyear.share;

import app.viewmodel.MineViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SaveResultHandlerAlt extends Lambda implements Function1 {

  public final Runnable proceed;
  public final AiRecentPreviewFragment fragment;

  public final Runnable onFailure;
  public final String path;

  public SaveResultHandlerAlt(Runnable proceed, AiRecentPreviewFragment fragment, Runnable onFailure, String path) {
    super(1);
    this.proceed = proceed;
    this.fragment = fragment;
    this.onFailure = onFailure;
    this.path = path;
  }

  public final void b(Pair<String, String> p) {
    String errTip = p.getFirst();
    String errMsg = p.getSecond();
    if (!(errTip == null || errTip.length() == 0) || !(errMsg == null || errMsg.length() == 0)) {
      AiRecentPreviewFragment.hideLoading(fragment);
      onFailure.run();
      if (AiRecentPreviewFragment.getMineViewModel(fragment) != null) {
        MineViewModel imgRepo = AiRecentPreviewFragment.getMineViewModel(fragment);
        if (imgRepo != null) {
          imgRepo.postClearFileCacheById(path);
        }
      }
    } else {
      proceed.run();
    }
  }

  @Override
  public Object invoke(Object o) {
    b((Pair) o);
    return Unit.INSTANCE;
  }
}

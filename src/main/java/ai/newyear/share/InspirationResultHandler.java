/*
 * Receives the result of the words request as (data, error message) and updates the editor
 * fragment. It first ends the loading state by stopping the spinner, setting the done tip and
 * showing the list and buttons. With no error message, it adds one tag for each non-empty idea in
 * the data's design tags. With an error message, it shows the message as a toast instead.
 */
package ai.newyear.share;

import android.view.View;

import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextPromptData;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.iflytek.ultraplot.R;

/**
 * Handles the inspiration words loaded for the input image.
 */
public final class InspirationResultHandler implements Function1<Pair<DtoTextInspirationData, String>, Unit> {
    public final AiPersonEditorFragment fragment;

    public InspirationResultHandler(AiPersonEditorFragment fragment) {
        this.fragment = fragment;
    }

    public final void handleResult(Pair<DtoTextInspirationData, String> result) {
        DtoTextInspirationData data = result.getFirst();
        final String dataCN = result.getSecond();
        // The loading state is ended before the error check, so the list shows even when the
        // request failed.
        AiPersonEditorFragment.onClearLoadingImage(fragment);
        AiPersonEditorFragment.updateTipTextOf(fragment, true);
        AiPersonEditorFragment.showClearButton(fragment, AiPersonEditorFragment.getNamesContainer(fragment), AiPersonEditorFragment.getButtonView(fragment));
        AiPersonEditorFragment.hideLoadingImage(fragment, AiPersonEditorFragment.getLoadingImage(fragment));
        AiPersonEditorFragment.showClearButton(fragment);

        if (dataCN == null || dataCN.length() == 0) {
            List<DtoTextPromptData> designTags = data != null ? data.getDesignTags() : null;
            // A null data object or null tag list is handled as an empty list.
            List<DtoTextPromptData> tags = designTags == null ? CollectionsKt.emptyList() : designTags;
            for (DtoTextPromptData t : tags) {
                // Checked before each insert, and the count includes the add button, so loading
                // stops with a toast once there are 31 children.
                if (AiPersonEditorFragment.nameCountOf(fragment) >= 31) {
                    fragment.showToastRes(R.string.str_add_limit);
                    break;
                }
                String s = t != null ? t.getIdea() : null;
                if (s != null && s.length() != 0) {
                    // false inserts at index 0, so the tags appear in the reverse of the list
                    // order.
                    fragment.addNameItem(s, false);
                }
            }

            // Refresh container layout (to ensure display).
            View namesContainer3 = AiPersonEditorFragment.getNamesContainer(fragment);
            if (namesContainer3 != null) {
                namesContainer3.requestLayout();
            }
        } else {
            fragment.showToastText(dataCN);
        }
    }

    @Override
    public Unit invoke(Pair<DtoTextInspirationData, String> result) {
        handleResult(result);
        return Unit.INSTANCE;
    }
}

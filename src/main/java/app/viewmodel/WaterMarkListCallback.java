/*
 * Applies a getSignedList reply to the secondary list for type 1 or the tertiary list for type 2,
 * following the primary list handling in EditorViewModel.refreshMaterials but without pages.
 * onSuccess appends and publishes, and onComplete handles failure and sets the finished flag; any
 * other type is ignored in both.
 */
package app.viewmodel;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

public final class WaterMarkListCallback extends BaseRepoCallback<BaseDto<List<? extends WaterMarkDataItem>>> {
    public final int $type;
    public final EditorViewModel this$0;
    /**
     * True only after a reply with isSuccess; onComplete reads it to pick the failure branch.
     */
    public boolean success;

    public WaterMarkListCallback(int type, EditorViewModel editorViewModel) {
        this.$type = type;
        this.this$0 = editorViewModel;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        int type = this.$type;
        // On failure the list LiveData gets null, the loading indicator is cleared and the busy
        // flag is reset so refreshMaterials can send again; the finished flag is TRUE exactly when
        // the request failed.
        if (type != 1) {
            if (type == 2) {
                if (!this.success) {
                    this.this$0.tertiaryItemsLive.setValue(null);
                    this.this$0.getTertiaryLoadingLive().setValue(Boolean.FALSE);
                    this.this$0.isTertiaryLoading = false;
                }
                this.this$0.getTertiaryLoadingFinished().setValue(Boolean.valueOf(!this.success));
                return;
            }
            return;
        }
        if (!this.success) {
            this.this$0.secondaryItemsLive.setValue(null);
            this.this$0.getSecondaryLoadingLive().setValue(Boolean.FALSE);
            this.this$0.isSecondaryLoading = false;
        }
        this.this$0.getSecondaryLoadingFinished().setValue(Boolean.valueOf(!this.success));
    }

    @Override
    public void onSuccess(BaseDto<List<? extends WaterMarkDataItem>> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            List<? extends WaterMarkDataItem> list = baseDto.data;
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            int type = this.$type;
            if (type == 1) {
                // The set keeps first-seen order and holds equal items once, so a reply that
                // repeats known items adds nothing; a copy of the set is published.
                this.this$0.secondaryItems.addAll(list);
                EditorViewModel editorViewModel = this.this$0;
                editorViewModel.secondaryItemsLive.setValue(CollectionsKt.toList(editorViewModel.secondaryItems));
                this.this$0.getSecondaryLoadingLive().setValue(Boolean.FALSE);
                this.this$0.isSecondaryLoading = false;
            } else if (type == 2) {
                this.this$0.tertiaryItems.addAll(list);
                EditorViewModel editorViewModel2 = this.this$0;
                editorViewModel2.tertiaryItemsLive.setValue(CollectionsKt.toList(editorViewModel2.tertiaryItems));
                this.this$0.getTertiaryLoadingLive().setValue(Boolean.FALSE);
                this.this$0.isTertiaryLoading = false;
            }
        }
    }
}

/*
 * Binds a pager page of view type 4, the kind updateContent builds, to three image views. Each of
 * the item's first three URLs goes through the fragment's loadImage with the adapter position.
 */
package ai.newyear.share;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;
import app.res.ViewIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

public final class Tip4ViewHolder extends BaseViewHolder<ImageDataItem> {

   public final AiPersonTipFragment fragment;
   public final ImageView image1;
   public final ImageView image2;
   public final ImageView image3;


   public Tip4ViewHolder(View v, AiPersonTipFragment fragment) {
      super(v);
      this.fragment = fragment;
      View image1 = v.findViewById(ViewIds.iv_person_tip4);
      this.image1 = (ImageView)image1;
      View image2 = v.findViewById(ViewIds.iv_person_tip4_1);
      this.image2 = (ImageView)image2;
      View image3 = v.findViewById(ViewIds.iv_person_tip4_2);
      this.image3 = (ImageView)image3;
   }

   @Override
   public void bind(ImageDataItem item, int position) {
      // The third view is tilted by a fixed 4.85 degrees on every bind.
      this.image3.setRotation(4.85F);
      Iterable urls = item.getImgUrls();
      if(urls != null) {
         int idx = 0;
         for(Object element : urls) {
            if(idx < 0) {
               kotlin.collections.CollectionsKt.throwIndexOverflow();
            }

            String url = (String)element;
            // For the five-URL page from updateContent, this shows the original photo and the
            // first two results; the remaining URLs are not displayed.
            switch(idx) {
            case 0:
               this.fragment.loadImage(url, position, this.image1);
               break;
            case 1:
               this.fragment.loadImage(url, position, this.image2);
               break;
            case 2:
               this.fragment.loadImage(url, position, this.image3);
            }

            ++idx;
         }
      }

   }
}

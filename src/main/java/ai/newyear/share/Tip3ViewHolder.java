/*
 * Binds a pager page of view type 3 to five image views. The constructor looks up the views once.
 * On bind, each of the item's first five URLs goes to the fragment's loadImage together with the
 * adapter position.
 */
package ai.newyear.share;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;
import app.res.ViewIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

public final class Tip3ViewHolder extends BaseViewHolder<ImageDataItem> {

   public final AiPersonTipFragment fragment;
   public final ImageView image1;
   public final ImageView image2;
   public final ImageView image3;
   public final ImageView image4;
   public final ImageView image5;


   public Tip3ViewHolder(View v, AiPersonTipFragment fragment) {
      super(v);
      this.fragment = fragment;
      View image1 = v.findViewById(ViewIds.iv_person_tip3_1);
      this.image1 = (ImageView)image1;
      View image2 = v.findViewById(ViewIds.iv_person_tip3_2);
      this.image2 = (ImageView)image2;
      View image3 = v.findViewById(ViewIds.iv_person_tip3_3);
      this.image3 = (ImageView)image3;
      View image4 = v.findViewById(ViewIds.iv_person_tip3_4);
      this.image4 = (ImageView)image4;
      View image5 = v.findViewById(ViewIds.iv_person_tip3_5);
      this.image5 = (ImageView)image5;
   }

   @Override
   public void bind(ImageDataItem item, int position) {
      Iterable urls = item.getImgUrls();
      if(urls != null) {
         int idx = 0;
         // URLs beyond the fifth are skipped, and missing URLs leave the later views unchanged.
         // The position goes in as loadImage's width argument, so it becomes part of the cache
         // signature.
         for(Object element : urls) {
            // Guards the running index against int overflow before it is used as a slot number.
            if(idx < 0) {
               kotlin.collections.CollectionsKt.throwIndexOverflow();
            }

            String url = (String)element;
            switch(idx) {
            case 0:
               this.fragment.loadImage(url, position, this.image1);
               break;
            case 1:
               this.fragment.loadImage(url, position, this.image2);
               break;
            case 2:
               this.fragment.loadImage(url, position, this.image3);
               break;
            case 3:
               this.fragment.loadImage(url, position, this.image4);
               break;
            case 4:
               this.fragment.loadImage(url, position, this.image5);
            }

            ++idx;
         }
      }

   }
}

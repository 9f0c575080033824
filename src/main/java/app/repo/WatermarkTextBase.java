package app.repo;

import java.util.ArrayList;
import java.util.List;

import p6.b_2;

import app.kotlin.internal.o_2;

/**
 *  - 创建基础水印文案
 */
public final class WatermarkTextBase extends o_2<List<String>> implements b_2<List<String>> {
   public static final WatermarkTextBase INSTANCE = new WatermarkTextBase();

   public WatermarkTextBase() {
      super(0);
   }

   @Override
   public final List<String> invoke() {
      int size = ImageRepository2.getRawBaseIcons().size();
      ArrayList<String> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         String label;
         switch (index) {
            case 0:
            case 12:
               label = ImageRepository2.getSignedOneLabel();
               break;
            case 15:
               label = ImageRepository2.getSignedThreeLabel();
               break;
            default:
               if (index == 2 || index == 3 || index == 4 || index == 5) {
                  label = ImageRepository2.getSignedOneLabel();
                  break;
               }

               label = ImageRepository2.getSignedTwoLabel();
         }

         list.add(label);
      }

      return list;
   }
}

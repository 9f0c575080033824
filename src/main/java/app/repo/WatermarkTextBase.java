/*
 * Lazy builder for baseTexts: picks one of the three signed labels for each base watermark
 * position.
 */
package app.repo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 *  - 创建基础水印文案
 */
public final class WatermarkTextBase extends Lambda<List<String>> implements Function0<List<String>> {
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
         // Indices 0, 2, 3, 4, 5 and 12 get the first label, index 15 gets the third, and every
         // other index gets the second. For example, index 3 reaches default and then the
         // first-label check, while index 7 falls through to the second label.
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

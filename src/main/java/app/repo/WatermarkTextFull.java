/*
 * Lazy builder for fullTexts: the first signed label for full watermarks 0, 4, 5 and 7, and the
 * second label for all the others.
 */
package app.repo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 *  - 创建完整水印文案
 */
public final class WatermarkTextFull extends Lambda<List<String>> implements Function0<List<String>> {
   public static final WatermarkTextFull INSTANCE = new WatermarkTextFull();

   public WatermarkTextFull() {
      super(0);
   }

   @Override
   public final List<String> invoke() {
      int size = ImageRepository2.getRawFullIcons().size();
      ArrayList<String> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         // The labels come from static fields set at class load, so the built list keeps those
         // strings from then on.
         String label = !(index == 0 || index == 7 || index == 4 || index == 5) ? ImageRepository2.getSignedTwoLabel() : ImageRepository2.getSignedOneLabel();
         list.add(label);
      }

      return list;
   }
}

package app.repo;

import java.util.ArrayList;
import java.util.List;

import p6.b_2;

import app.kotlin.internal.o_2;

/**
 *  - 创建完整水印文案
 */
public final class WatermarkTextFull extends o_2<List<String>> implements b_2<List<String>> {
   public static final WatermarkTextFull INSTANCE = new WatermarkTextFull();

   public WatermarkTextFull() {
      super(0);
   }

   @Override
   public final List<String> invoke() {
      int size = ImageRepository2.getRawFullIcons().size();
      ArrayList<String> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         String label = !(index == 0 || index == 7 || index == 4 || index == 5) ? ImageRepository2.getSignedTwoLabel() : ImageRepository2.getSignedOneLabel();
         list.add(label);
      }

      return list;
   }
}

/*
 * Lazy builder for fullLayouts: one JsonElement per raw full icon, each a left, top, width and
 * height box used as the layout of that full watermark.
 */
package app.repo;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.util2.JsonUtils;

/**
 *  - 创建完整水印布局
 */
public final class WatermarkLayoutFull extends Lambda<List<JsonElement>> implements Function0<List<JsonElement>> {
   public static final WatermarkLayoutFull INSTANCE = new WatermarkLayoutFull();

   public WatermarkLayoutFull() {
      super(0);
   }

   @Override
   public final List<JsonElement> invoke() {
      // Sized from rawFullIcons, which keeps this list the same length as the icons that
      // buildFullWatermarks walks.
      int size = ImageRepository2.getRawFullIcons().size();
      ArrayList<JsonElement> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         Map<String, Object> map = new HashMap<>();
         // Each index from 0 to 7 has its own box, and there is no default, so an index past 7
         // becomes an empty JSON object. For example, index 5 gives left 68, top 88, width 100,
         // height 22, inside the 200×200 size that every full entry gets.
         switch (index) {
            case 0:
               map.put("left", 16);
               map.put("top", 82);
               map.put("width", 168);
               map.put("height", 36);
               break;
            case 1:
               map.put("left", 32);
               map.put("top", 82);
               map.put("width", 136);
               map.put("height", 36);
               break;
            case 2:
               map.put("left", 40);
               map.put("top", 85);
               map.put("width", 120);
               map.put("height", 30);
               break;
            case 3:
               map.put("left", 48);
               map.put("top", 85);
               map.put("width", 104);
               map.put("height", 30);
               break;
            case 4:
               map.put("left", 30);
               map.put("top", 85);
               map.put("width", 140);
               map.put("height", 30);
               break;
            case 5:
               map.put("left", 68);
               map.put("top", 88);
               map.put("width", 100);
               map.put("height", 22);
               break;
            case 6:
               map.put("left", 54);
               map.put("top", 86);
               map.put("width", 92);
               map.put("height", 28);
               break;
            case 7:
               map.put("left", 50);
               map.put("top", 54);
               map.put("width", 100);
               map.put("height", 22);
         }

         JsonElement elm = JsonUtils.toJsonTree(map);
         list.add(elm);
      }

      return list;
   }
}

/*
 * Lazy builder for baseLayouts: one Gson JsonElement per raw base icon, each a map with left, top,
 * width and height. buildBaseWatermarks reads entry i as the layout of watermark i, alongside size
 * entry i from WatermarkSizeBase.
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
 * 创建基础水印布局
 */
public final class WatermarkLayoutBase extends Lambda<List<JsonElement>> implements Function0<List<JsonElement>> {
   public static final WatermarkLayoutBase INSTANCE = new WatermarkLayoutBase();

   public WatermarkLayoutBase() {
      super(0);
   }

   @Override
   public final List<JsonElement> invoke() {
      // The list is sized from rawBaseIcons, so it grows with that list; positions past 15 would
      // get the default 200×75 box at the origin.
      int size = ImageRepository2.getRawBaseIcons().size();
      ArrayList<JsonElement> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         Map<String, Object> map = new HashMap<>();
         // Indices 0 to 15 are all listed, so with sixteen icons the default branch never applies.
         // For example, index 12 gives left 16, top 29, width 168, height 36 inside its 200×75
         // size entry, and index 5 spans top 82 to 118 inside a 200×200 size.
         switch (index) {
            case 0:
            case 2:
            case 4:
               map.put("left", 16);
               map.put("top", 20);
               map.put("width", 168);
               map.put("height", 36);
               break;
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
               map.put("left", 32);
               map.put("top", 19);
               map.put("width", 136);
               map.put("height", 36);
               break;
            case 3:
               map.put("left", 16);
               map.put("top", 8);
               map.put("width", 168);
               map.put("height", 36);
               break;
            case 5:
               map.put("left", 0);
               map.put("top", 82);
               map.put("width", 200);
               map.put("height", 36);
               break;
            case 6:
               map.put("left", 32);
               map.put("top", 51);
               map.put("width", 136);
               map.put("height", 36);
               break;
            case 12:
               map.put("left", 16);
               map.put("top", 29);
               map.put("width", 168);
               map.put("height", 36);
               break;
            case 14:
               map.put("left", 32);
               map.put("top", 82);
               map.put("width", 136);
               map.put("height", 36);
               break;
            case 15:
               map.put("left", 32);
               map.put("top", 79);
               map.put("width", 136);
               map.put("height", 42);
               break;
            default:
               map.put("left", 0);
               map.put("top", 0);
               map.put("width", 200);
               map.put("height", 75);
               break;
         }

         // A fresh HashMap per index keeps each element separate. HashMap has no defined key
         // order, so the field order inside each JSON object is not fixed.
         JsonElement elm = JsonUtils.toJsonTree(map);
         list.add(elm);
      }

      return list;
   }
}

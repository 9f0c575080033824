/*
 * Lazy builder for baseSizes: the width and height of each base watermark, one entry per raw base
 * icon and 200 wide in every case.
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
 * 创建基础水印尺寸
 */
public final class WatermarkSizeBase extends Lambda<List<JsonElement>> implements Function0<List<JsonElement>> {
   public static final WatermarkSizeBase INSTANCE = new WatermarkSizeBase();

   public WatermarkSizeBase() {
      super(0);
   }

   @Override
   public final List<JsonElement> invoke() {
      int size = ImageRepository2.getRawBaseIcons().size();
      ArrayList<JsonElement> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         Map<String, Object> map = new HashMap<>();
         // Indices 5, 14 and 15 are square 200×200, index 6 is 200×138, and all others are 200×75.
         // For example, index 6 pairs with the layout box at top 51, height 36.
         switch (index) {
            case 5:
            case 14:
            case 15:
               map.put("width", 200);
               map.put("height", 200);
               break;
            case 6:
               map.put("width", 200);
               map.put("height", 138);
               break;
            default:
               map.put("width", 200);
               map.put("height", 75);
         }

         JsonElement elm = JsonUtils.toJsonTree(map);
         list.add(elm);
      }

      return list;
   }
}

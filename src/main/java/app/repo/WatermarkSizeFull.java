/*
 * Lazy builder for fullSizes: every full watermark gets the same 200×200 size, with one entry per
 * raw full icon, so the length matches rawFullIcons.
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
 *  - 创建完整水印尺寸
 */
public final class WatermarkSizeFull extends Lambda<List<JsonElement>> implements Function0<List<JsonElement>> {
   public static final WatermarkSizeFull INSTANCE = new WatermarkSizeFull();

   public WatermarkSizeFull() {
      super(0);
   }

   @Override
   public final List<JsonElement> invoke() {
      int size = ImageRepository2.getRawFullIcons().size();
      ArrayList<JsonElement> list = new ArrayList<>(size);

      for (int index = 0; index < size; index++) {
         Map<String, Object> map = new HashMap<>();
         // A fresh map per index means each JsonElement is a separate object even though all the
         // values are equal.
         map.put("width", 200);
         map.put("height", 200);
         JsonElement elm = JsonUtils.toJsonTree(map);
         list.add(elm);
      }

      return list;
   }
}

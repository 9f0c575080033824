/*
 * Builds and sends analytics events for editor actions through StatsReporter.onEvent, each as a
 * string map with event_name and event_desc loaded from string resources and, for most events, an
 * event_property. All trackers live on the stateless Companion singleton, which is exposed under
 * two field names. Integer trackers turn a stage code into event_property through toEventProperty,
 * while the two choice trackers use the code to pick between two event ids and send nothing for
 * any other code. Pair trackers copy the pair into the map before the fixed keys are written. The
 * static Default helpers follow Kotlin's default-argument convention and forward to the instance
 * trackers.
 */
package app.editor.jsbridge;

import app.res.StringIds;
import app.util.StatsReporter;
import app.util2.ResUtils;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Analytics event helpers for editor actions.
 */
public final class EditEvents {

    /**
     * The single shared instance, built through the marker constructor, which only delegates to
     * the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /** The same companion under the lower-case name some callers use. */
    public static final Companion companion = Companion;

    /**
     * Holds no fields, so calls on the shared instance carry no state from one to the next.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Kotlin-style synthetic constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Default-argument bridge: i2 is a bit mask in which bit 0 set means the caller left i
         * out, so i is replaced by 1 before the tracker runs, and obj is ignored. Example: (c, 0,
         * 1, null) reports code 1, while (c, 0, 0, null) keeps and reports code 0.
         */
        public static void trackAddImageDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackAddImage(i);
        }

        /**
         * Same mask rule as trackAddImageDefault, forwarding to trackStickers.
         */
        public static void trackStickersDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackStickers(i);
        }

        /**
         * Same mask rule, forwarding to trackAddText.
         */
        public static void trackAddTextDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackAddText(i);
        }

        /**
         * Same mask rule, forwarding to trackCropTotal.
         */
        public static void trackCropTotalDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackCropTotal(i);
        }

        /**
         * Same mask rule, forwarding to trackEraseTotal.
         */
        public static void trackEraseTotalDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackEraseTotal(i);
        }

        /**
         * With bit 0 of i2 set, i becomes 1, which trackClearChoice maps to clear_accept, so a
         * call that leaves the argument out reports acceptance rather than nothing.
         */
        public static void trackClearChoiceDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackClearChoice(i);
        }

        /**
         * Same mask rule, forwarding to trackIpCombination.
         */
        public static void trackIpCombinationDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackIpCombination(i);
        }

        /**
         * Same mask rule, forwarding to trackCutout.
         */
        public static void trackCutoutDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackCutout(i);
        }

        /**
         * As with the clear choice, the default of 1 selects the seamless_text_accept event.
         */
        public static void trackSeamlessTextChoiceDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackSeamlessTextChoice(i);
        }

        /**
         * Same mask rule, forwarding to trackWorkSignature.
         */
        public static void trackWorkSignatureDefault(Companion companion, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                i = 1;
            }
            companion.trackWorkSignature(i);
        }

        // $default names the editor calls these bridges by.
        public static void trackAddImage$default(Companion companion, int i, int i2, Object obj) {
            // Forwards its arguments unchanged; the mask is applied only inside
            // trackAddImageDefault.
            trackAddImageDefault(companion, i, i2, obj);
        }

        public static void trackStickers$default(Companion companion, int i, int i2, Object obj) {
            trackStickersDefault(companion, i, i2, obj);
        }

        public static void trackAddText$default(Companion companion, int i, int i2, Object obj) {
            trackAddTextDefault(companion, i, i2, obj);
        }

        public static void trackCropTotal$default(Companion companion, int i, int i2, Object obj) {
            trackCropTotalDefault(companion, i, i2, obj);
        }

        public static void trackEraseTotal$default(Companion companion, int i, int i2, Object obj) {
            trackEraseTotalDefault(companion, i, i2, obj);
        }

        public static void trackClearChoice$default(Companion companion, int i, int i2, Object obj) {
            trackClearChoiceDefault(companion, i, i2, obj);
        }

        public static void trackIpCombination$default(Companion companion, int i, int i2, Object obj) {
            trackIpCombinationDefault(companion, i, i2, obj);
        }

        public static void trackCutout$default(Companion companion, int i, int i2, Object obj) {
            trackCutoutDefault(companion, i, i2, obj);
        }

        public static void trackSeamlessTextChoice$default(Companion companion, int i, int i2, Object obj) {
            trackSeamlessTextChoiceDefault(companion, i, i2, obj);
        }

        public static void trackWorkSignature$default(Companion companion, int i, int i2, Object obj) {
            trackWorkSignatureDefault(companion, i, i2, obj);
        }

        // Leaving a selected object on the canvas completes the matching "add" step: a text, the
        // signature watermark, an image (the same events with the default argument 1).
        public static void onTextDeselected(Companion companion, int i, int i2, Object obj) {
            // i and i2 are passed through as given, so i becomes 1 only when bit 0 of i2 is set;
            // otherwise the caller's own code is reported.
            trackAddTextDefault(companion, i, i2, obj);
        }

        public static void onWatermarkDeselected(Companion companion, int i, int i2, Object obj) {
            trackWorkSignatureDefault(companion, i, i2, obj);
        }

        public static void onImageDeselected(Companion companion, int i, int i2, Object obj) {
            trackAddImageDefault(companion, i, i2, obj);
        }

        /**
         * Adds the pair as one extra entry before event_name and event_desc. If its first element
         * equals either of those keys, the later put overwrites it. Example: Pair("color", "red")
         * produces three entries. A null p throws before anything is sent.
         */
        public final void trackTextStyleShadow(Pair<String, String> p) {
            Intrinsics.checkNotNullParameter(p, "p");
            HashMap map = new HashMap();
            map.put(p.getFirst(), p.getSecond());
            String strF = ResUtils.getString(StringIds.add_text_style_shadow);
            // Throws if the resource lookup returns null, so a missing string stops the report
            // before onEvent runs.
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_style_shadow_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            // The event id is a fixed literal and does not depend on the localized name placed in
            // the map.
            StatsReporter.onEvent("add_text_style_shadow", map);
        }

        public final void trackTextStyleStroke(Pair<String, String> p) {
            Intrinsics.checkNotNullParameter(p, "p");
            HashMap map = new HashMap();
            map.put(p.getFirst(), p.getSecond());
            String strF = ResUtils.getString(StringIds.add_text_style_stroke);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_style_stroke_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            StatsReporter.onEvent("add_text_style_stroke", map);
        }

        /**
         * Accepts any int. toEventProperty reduces it to one of three labels, so 0, 1 and every
         * other value each give a distinct event_property.
         */
        public final void trackAddImage(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.add_image);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_image_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("add_image", map);
        }

        /**
         * The event id is the literal "Stickers" with a capital S, unlike the lowercase ids the
         * other trackers send.
         */
        public final void trackStickers(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.Stickers);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.Stickers_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("Stickers", map);
        }

        /**
         * Same map layout as trackAddImage, sent as add_text.
         */
        public final void trackAddText(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.add_text);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("add_text", map);
        }

        /**
         * Same layout, sent as crop_total.
         */
        public final void trackCropTotal(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.crop_total);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.crop_total_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("crop_total", map);
        }

        /**
         * Same layout, sent as erase_total.
         */
        public final void trackEraseTotal(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.erase_total);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.erase_total_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("erase_total", map);
        }

        /**
         * Maps a choice code to one of two events: 1 sends clear_accept and 2 sends clear_cancel.
         * Any other value leaves str null, and the method returns without reporting. Unlike the
         * stage trackers, this one sends no event_property.
         */
        public final void trackClearChoice(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = "";
            String event = "";
            String str = null;
            // The i == 1 case is handled in the else branch, so codes other than 1 and 2 fall
            // through without setting any of the three locals.
            if (i != 1) {
                if (i == 2) {
                    event = ResUtils.getString(StringIds.clear_cancel);
                    Intrinsics.checkNotNullExpressionValue(event, "getString(...)");
                    strF = ResUtils.getString(StringIds.clear_cancel_desc);
                    Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
                    str = "clear_cancel";
                }
            } else {
                event = ResUtils.getString(StringIds.clear_accept);
                Intrinsics.checkNotNullExpressionValue(event, "getString(...)");
                strF = ResUtils.getString(StringIds.clear_accept_desc);
                Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
                str = "clear_accept";
            }
            String desc = strF;
            // Skips the report for codes other than 1 and 2; event and desc still hold their empty
            // initial values at that point.
            if (str == null || str.length() == 0) {
                return;
            }
            map.put("event_name", event);
            map.put("event_desc", desc);
            StatsReporter.onEvent(str, map);
        }

        /**
         * Same stage-label layout, sent as IP_combination.
         */
        public final void trackIpCombination(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.IP_combination);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.IP_combination_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("IP_combination", map);
        }

        /**
         * Same stage-label layout, sent as cutout.
         */
        public final void trackCutout(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.cutout);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.cutout_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("cutout", map);
        }

        /**
         * Same two-way choice as trackClearChoice: 1 sends seamless_text_accept and 2 sends
         * seamless_text_cancel. Other codes send nothing and carry no event_property.
         */
        public final void trackSeamlessTextChoice(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = "";
            String event = "";
            String str = null;
            if (i != 1) {
                if (i == 2) {
                    event = ResUtils.getString(StringIds.seamless_text_cancel);
                    Intrinsics.checkNotNullExpressionValue(event, "getString(...)");
                    strF = ResUtils.getString(StringIds.seamless_text_cancel_desc);
                    Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
                    str = "seamless_text_cancel";
                }
            } else {
                event = ResUtils.getString(StringIds.seamless_text_accept);
                Intrinsics.checkNotNullExpressionValue(event, "getString(...)");
                strF = ResUtils.getString(StringIds.seamless_text_accept_desc);
                Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
                str = "seamless_text_accept";
            }
            String desc = strF;
            if (str == null || str.length() == 0) {
                return;
            }
            map.put("event_name", event);
            map.put("event_desc", desc);
            StatsReporter.onEvent(str, map);
        }

        // 0 = enter, 1 = complete, anything else = exit
        public final String toEventProperty(int i) {
            // Exactly 0 and exactly 1 each get their own label. Every other value, including
            // negatives and 2, falls through to the third label.
            if (i == 0) {
                return "进入";
            }
            return i != 1 ? "退出" : "完成";
        }

        /**
         * Same stage-label layout, sent as work_signature.
         */
        public final void trackWorkSignature(int i) {
            HashMap<String, String> map = new HashMap<>();
            String strF = ResUtils.getString(StringIds.work_signature);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.work_signature_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            map.put("event_property", toEventProperty(i));
            StatsReporter.onEvent("work_signature", map);
        }

        /**
         * Same pair rule as trackTextStyleShadow: the pair entry is written first and is
         * overwritten if its key collides with event_name or event_desc.
         */
        public final void trackAlign(Pair<String, String> p) {
            Intrinsics.checkNotNullParameter(p, "p");
            HashMap map = new HashMap();
            map.put(p.getFirst(), p.getSecond());
            String strF = ResUtils.getString(StringIds.align);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.align_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            StatsReporter.onEvent("align", map);
        }

        /**
         * Pair-based like trackTextStyleShadow, sent as add_text_style_background.
         */
        public final void trackTextStyleBackground(Pair<String, String> p) {
            Intrinsics.checkNotNullParameter(p, "p");
            HashMap map = new HashMap();
            map.put(p.getFirst(), p.getSecond());
            String strF = ResUtils.getString(StringIds.add_text_style_background);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_style_background_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            StatsReporter.onEvent("add_text_style_background", map);
        }

        /**
         * Pair-based like trackTextStyleShadow, sent as add_text_style_color.
         */
        public final void trackTextStyleColor(Pair<String, String> p) {
            Intrinsics.checkNotNullParameter(p, "p");
            HashMap map = new HashMap();
            map.put(p.getFirst(), p.getSecond());
            String strF = ResUtils.getString(StringIds.add_text_style_color);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_style_color_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            StatsReporter.onEvent("add_text_style_color", map);
        }

        /**
         * Puts the font name itself in event_property instead of a stage label. It is written
         * first, and the later puts use different keys, so it stays in the map.
         */
        public final void trackTextFont(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            HashMap<String, String> map = new HashMap<>();
            map.put("event_property", name);
            String strF = ResUtils.getString(StringIds.add_text_font);
            Intrinsics.checkNotNullExpressionValue(strF, "getString(...)");
            map.put("event_name", strF);
            String strF2 = ResUtils.getString(StringIds.add_text_font_desc);
            Intrinsics.checkNotNullExpressionValue(strF2, "getString(...)");
            map.put("event_desc", strF2);
            StatsReporter.onEvent("add_text_font", map);
        }
    }
}

/*
 * Maps raw resource names to int identifiers through 38 public static, non-final fields, which
 * callers read and pass wherever a raw resource identifier is expected; nothing here computes or
 * checks them. The values run consecutively from 2131755008 to 2131755045 with no gap, one per
 * field in declaration order.
 */
package app.res;

public final class RawRes {
    public static int ic_raw_wm = 2131755008;
    public static int ic_raw_wm_en = 2131755009;
    public static int raw_base_signed_1 = 2131755010;
    /**
     * The values follow the names sorted as text, so raw_base_signed_10 to _16 (2131755011 to
     * 2131755017) sit between _1 and _2. The numeric suffix cannot serve as an offset: _2 is
     * 2131755018, not 2131755011.
     */
    public static int raw_base_signed_10 = 2131755011;
    public static int raw_base_signed_11 = 2131755012;
    public static int raw_base_signed_12 = 2131755013;
    public static int raw_base_signed_13 = 2131755014;
    public static int raw_base_signed_14 = 2131755015;
    public static int raw_base_signed_15 = 2131755016;
    public static int raw_base_signed_16 = 2131755017;
    public static int raw_base_signed_2 = 2131755018;
    public static int raw_base_signed_3 = 2131755019;
    public static int raw_base_signed_4 = 2131755020;
    public static int raw_base_signed_5 = 2131755021;
    public static int raw_base_signed_6 = 2131755022;
    public static int raw_base_signed_7 = 2131755023;
    public static int raw_base_signed_8 = 2131755024;
    public static int raw_base_signed_9 = 2131755025;
    public static int raw_full_signed_1 = 2131755026;
    public static int raw_full_signed_2 = 2131755027;
    public static int raw_full_signed_3 = 2131755028;
    public static int raw_full_signed_4 = 2131755029;
    public static int raw_full_signed_5 = 2131755030;
    public static int raw_full_signed_6 = 2131755031;
    public static int raw_full_signed_7 = 2131755032;
    public static int raw_full_signed_8 = 2131755033;
    public static int raw_person_bg = 2131755034;
    public static int raw_person_bg_year = 2131755035;
    public static int raw_person_error_loading = 2131755036;
    public static int raw_person_error_loading_year = 2131755037;
    public static int raw_person_home1 = 2131755038;
    public static int raw_person_home1_year = 2131755039;
    public static int raw_person_home2 = 2131755040;
    public static int raw_person_home2_year = 2131755041;
    public static int raw_person_loading = 2131755042;
    public static int raw_person_loading_year = 2131755043;
    public static int raw_person_open1 = 2131755044;
    public static int raw_person_open_year = 2131755045;
}

/*
 * Integer identifiers for resources named dp plus a number. The number in a name is not the
 * field's value: dp10 holds 2131165332. Fields are mutable statics rather than constants.
 */
package app.res;

public final class DimenResources {

    public static int dp0 = 2131165330;
    /**
     * Values follow the text order of the names, so dp1 is 2131165331, dp10 is 2131165332, dp100
     * is 2131165333 and dp11 is 2131165334; adjacent ids do not mean adjacent sizes.
     */
    public static int dp1 = 2131165331;
    public static int dp10 = 2131165332;
    public static int dp100 = 2131165333;
    public static int dp11 = 2131165334;
    public static int dp110 = 2131165335;
    public static int dp12 = 2131165336;
    public static int dp120 = 2131165337;
    public static int dp128 = 2131165338;
    public static int dp13 = 2131165339;
    public static int dp131 = 2131165340;
    public static int dp136 = 2131165341;
    public static int dp14 = 2131165342;
    public static int dp15 = 2131165343;
    public static int dp16 = 2131165344;
    public static int dp168 = 2131165345;
    public static int dp17 = 2131165346;
    public static int dp18 = 2131165347;
    public static int dp184 = 2131165348;
    public static int dp19 = 2131165349;
    public static int dp196 = 2131165350;
    public static int dp2 = 2131165351;
    public static int dp20 = 2131165352;
    public static int dp21 = 2131165353;
    public static int dp22 = 2131165354;
    public static int dp220 = 2131165355;
    public static int dp23 = 2131165356;
    public static int dp238 = 2131165357;
    public static int dp24 = 2131165358;
    public static int dp25 = 2131165359;
    public static int dp26 = 2131165360;
    public static int dp27 = 2131165361;
    public static int dp28 = 2131165362;
    public static int dp29 = 2131165363;
    public static int dp3 = 2131165364;
    public static int dp30 = 2131165365;
    public static int dp31 = 2131165366;
    public static int dp32 = 2131165367;
    public static int dp33 = 2131165368;
    public static int dp34 = 2131165369;
    public static int dp35 = 2131165370;
    public static int dp36 = 2131165371;
    public static int dp37 = 2131165372;
    public static int dp38 = 2131165373;
    public static int dp39 = 2131165374;
    public static int dp4 = 2131165375;
    public static int dp40 = 2131165376;
    public static int dp41 = 2131165377;
    public static int dp42 = 2131165378;
    public static int dp43 = 2131165379;
    public static int dp44 = 2131165380;
    public static int dp45 = 2131165381;
    /**
     * dp455 sits between dp45 and dp46 for the same text-ordering reason.
     */
    public static int dp455 = 2131165382;
    public static int dp46 = 2131165383;
    public static int dp47 = 2131165384;
    public static int dp48 = 2131165385;
    public static int dp49 = 2131165386;
    public static int dp5 = 2131165387;
    public static int dp52 = 2131165388;
    public static int dp54 = 2131165389;
    public static int dp56 = 2131165390;
    public static int dp6 = 2131165391;
    public static int dp60 = 2131165392;
    public static int dp64 = 2131165393;
    public static int dp7 = 2131165394;
    public static int dp72 = 2131165395;
    public static int dp74 = 2131165396;
    public static int dp75 = 2131165397;
    public static int dp76 = 2131165398;
    public static int dp78 = 2131165399;
    public static int dp8 = 2131165400;
    public static int dp80 = 2131165401;
    public static int dp87 = 2131165402;
    public static int dp88 = 2131165403;
    public static int dp89 = 2131165404;
    public static int dp9 = 2131165405;
    public static int dp92 = 2131165406;
    public static int dp96 = 2131165407;
    /**
     * fab_margin sorts after every dp name and takes the next value, 2131165408, one past dp96.
     */
    public static int fab_margin = 2131165408;
}

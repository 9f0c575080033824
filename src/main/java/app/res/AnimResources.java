/*
 * Animation resource identifiers, one field per name; values rise with the names but skip one,
 * exit_to_bottom 2130772002 then hold 2130772004.
 */
package app.res;

public final class AnimResources {

    public static int enter_from_bottom = 2130771997;
    public static int enter_from_left = 2130771998;
    public static int enter_from_right = 2130771999;
    public static int exit_from_left = 2130772000;
    public static int exit_from_right = 2130772001;
    public static int exit_to_bottom = 2130772002;
    public static int hold = 2130772004;
}

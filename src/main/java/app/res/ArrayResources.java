/*
 * Identifiers for two array resources, held in plain mutable static int fields.
 */
package app.res;

public final class ArrayResources {

    public static int array_one_day_ratio = 2130903040;
    public static int array_one_day_type = 2130903041;
}

package kd.hr.hbp.common.util;

/**
 * Stand-in for the host platform's array checks.
 */
public class HRArrayUtils {

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}

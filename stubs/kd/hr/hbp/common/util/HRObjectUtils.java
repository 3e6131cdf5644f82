package kd.hr.hbp.common.util;

/**
 * Stand-in for the host platform's object checks.
 */
public class HRObjectUtils {

    public static boolean isEmpty(Object obj) {
        return obj == null;
    }
}

package kd.bos.orm.util;

/**
 * Stand-in for the host platform's string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

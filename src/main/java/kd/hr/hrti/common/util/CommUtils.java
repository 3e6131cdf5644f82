package kd.hr.hrti.common.util;

/**
 * @description 通用工具
 */
public class CommUtils {

    /**
     * Joins the pieces in order into one string.
     */
    public static String appendStr(String[] strs) {
        return String.join("", strs);
    }
}

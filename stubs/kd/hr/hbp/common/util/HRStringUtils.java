package kd.hr.hbp.common.util;

import java.util.Objects;

/**
 * Stand-in for the host platform's string helpers.
 */
public class HRStringUtils {

    public static boolean equals(String str1, String str2) {
        return Objects.equals(str1, str2);
    }
}

package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource manager: it returns the description itself, with
 * {0}, {1} … filled from params.
 */
public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... params) {
        String text = description;
        for (int i = 0; params != null && i < params.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(params[i]));
        }
        return text;
    }
}

package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the host platform's dispatch to other applications' services: a registry that the
 * host fills. It holds no answers of its own, but for the licence service, which it answers itself
 * and which always refuses, whatever is registered.
 */
public class DispatchServiceHelper {

    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    public static void register(String appId, String serviceName, String methodName, Function<Object[], Object> answer) {
        SERVICES.put(key(appId, serviceName, methodName), answer);
    }

    public static void clear() {
        SERVICES.clear();
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if ("ITDCSLicenseService".equals(serviceName)) {
            Map<String, Object> refusal = new HashMap<>();
            refusal.put("STATE", "FAIL");
            refusal.put("MSG", "许可校验未通过：本环境没有可用的许可。");
            return refusal;
        }
        String key = key(appId, serviceName, methodName);
        Function<Object[], Object> answer = SERVICES.get(key);
        if (answer == null) {
            throw new IllegalStateException("no service registered: " + key);
        }
        return answer.apply(params);
    }

    private static String key(String appId, String serviceName, String methodName) {
        return appId + "/" + serviceName + "/" + methodName;
    }
}

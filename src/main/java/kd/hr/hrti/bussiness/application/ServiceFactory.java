/*
 * Maps a short service name to a fully qualified class name and builds an instance of that class
 * by reflection. The static block fills the map once, when the class loads. getService(Class) uses
 * the class's simple name as the key, so a class resolves only if its simple name is one of the
 * keys below. An unknown name and any reflection failure both end in a RuntimeException carrying
 * the same localized message; only the reflection failure keeps the original exception as its
 * cause.
 */
package kd.hr.hrti.bussiness.application;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * @description 服务工厂，按服务名反射实例化对应实现类
 */
public class ServiceFactory {

    /**
     * @description  服务名与实现类全名的映射
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<String, String>(16);

    static {
        // Each key equals the simple name of the class it maps to, which is what lets
        // getService(Class) find it; for example, CapacityApplicationService.class maps to the
        // second entry.
        SERVICE_MAP.put("HbjmJobApplicationService",
                "kd.hr.hrti.bussiness.application.external.HbjmJobApplicationService");
        SERVICE_MAP.put("CapacityApplicationService",
                "kd.hr.hrti.bussiness.application.CapacityApplicationService");
        SERVICE_MAP.put("HrtiExternalService",
                "kd.hr.hrti.bussiness.application.external.HrtiExternalService");
        SERVICE_MAP.put("BizApplicationService",
                "kd.hr.hrti.bussiness.application.external.BizApplicationService");
        SERVICE_MAP.put("CapacityStorageDomainService",
                "kd.hr.hrti.bussiness.domain.capacity.service.CapacityStorageDomainService");
        SERVICE_MAP.put("BusinessScenarioDomainService",
                "kd.hr.hrti.bussiness.domain.businessscenario.service.BusinessScenarioDomainService");
        SERVICE_MAP.put("CapRankExpectDomainService",
                "kd.hr.hrti.bussiness.domain.caprankexpet.service.CapRankExpectDomainService");
        SERVICE_MAP.put("CapRankResultDomainService",
                "kd.hr.hrti.bussiness.domain.caprankresult.service.CapRankResultDomainService");
    }

    /**
     * @param clazz 获取对应类名称
     * @param <T>   泛型
     * @return 获取对应的实例化类
     */
    public static <T> T getService(Class<T> clazz) {
        // The lookup returns Object and the cast to T is unchecked, so a mismatch would surface at
        // the caller rather than here.
        return (T) getService(clazz.getSimpleName());
    }

    /**
     * @param serviceName 服务名称
     * @return object类型实例
     */
    public static Object getService(String serviceName) {
        String className = SERVICE_MAP.get(serviceName);
        // A name with no entry fails at once, before any reflection is attempted.
        if (className == null) {
            throw new RuntimeException(String
                    .format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0",
                            "hrmp-hrti-business", new Object[0]), serviceName));
        } else {
            try {
                Class clz = Class.forName(className);
                // Needs a public no-argument constructor; a new instance is built on every call
                // and nothing is cached.
                return clz.newInstance();
            } catch (Exception exp) {
                throw new RuntimeException(String
                        .format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0",
                                "hrmp-hrti-business", new Object[0]), serviceName), exp);
            }
        }
    }
}

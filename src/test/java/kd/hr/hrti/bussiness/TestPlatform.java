package kd.hr.hrti.bussiness;

import com.google.common.collect.ObjectArrays;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hrti.example.HostExample;

/**
 * Shared set-up: an empty store and registry with a signed-in user, and rows laid as the host's.
 */
public final class TestPlatform {

    public static final long USER = 10001L;

    public static void reset() {
        BusinessDataServiceHelper.clear();
        DispatchServiceHelper.clear();
        RequestContext.get().setCurrUserId(USER);
    }

    /**
     * Saves an approved, enabled capability storage with nothing selected in its multi-select
     * fields but what the properties set.
     */
    public static void storage(Object... properties) {
        HostExample.save("hrti_capacitystorage", ObjectArrays.concat(new Object[]{"status", "C", "enable", "1",
                "country", HostExample.ids(), "capacityorg", HostExample.ids(), "capstorjobseq", HostExample.ids(),
                "capstorjobfamily", HostExample.ids(), "capstorjobclass", HostExample.ids(),
                "capjob", HostExample.ids(), "post", HostExample.ids()}, properties, Object.class));
    }

    /**
     * A mutable map of key, value pairs; values may be null.
     */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}

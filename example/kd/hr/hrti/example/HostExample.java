/*
 * Sets the signed-in user, saves platform rows through HRBaseServiceHelper and registers lambdas
 * in DispatchServiceHelper under an application, service and method name. Only after that does it
 * fetch CapacityApplicationService from ServiceFactory and print its answers, because those calls
 * read the rows and answers. The static save, ids and items helpers build DynamicObject rows from
 * their arguments, and the tests lay their data with them too.
 */
package kd.hr.hrti.example;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hrti.bussiness.application.CapacityApplicationService;
import kd.hr.hrti.bussiness.application.ServiceFactory;
import kd.hr.hrti.bussiness.helper.PortraitBaseServiceHelper;

/**
 * Plays the host platform: signs in a user, saves a little platform data, answers the few calls
 * to other applications, then reaches the module's services as the host does and prints what
 * they give.
 */
public class HostExample {

    public static void main(String[] args) {
        // Rank rows written below take this user as creator, and CapRankTest checks the same
        // 10001.
        RequestContext.get().setCurrUserId(10001L);

        // platform data: a country, a job in scheme 2001 / sequence 3001, two capability storages
        save("bd_country", "id", 1001L, "name", "中国");
        // Without this scheme 2001 and sequence 3001 pair, CapacityApplicationServiceTest expects
        // a query by scheme and sequence to be refused as not found in the relation table.
        save("hbjm_jobseqscm", "jobscm", 2001L, "jobseq", 3001L);
        save("hbjm_jobhr", "id", 5001L, "jobscm", 2001L, "jobseq", 3001L, "iscurrentversion", "1",
                "status", "C", "enable", "1");
        // A type 0 storage limited to country 1001, with an empty org selection, whose items 101
        // and 102 answer the country part of the first query.
        save("hrti_capacitystorage", "type", "0", "country", ids(1001L), "capacityorg", ids(),
                "status", "C", "enable", "1", "entryentity", items(101L, 102L));
        // A type 1 storage with range type 0, keyed only by scheme 2001 and sequence 3001, so item
        // 201 matches the scheme and sequence of the first query.
        save("hrti_capacitystorage", "type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L),
                "capstorjobfamily", ids(), "capstorjobclass", ids(), "capjob", ids(), "post", ids(),
                "status", "C", "enable", "1", "entryentity", items(201L));
        // The id read back after saving is the scenario passed to the rank update, and an id that
        // was never saved makes the update refuse.
        Long scenario = (Long) save("hrti_businessscenario", "name", "人才盘点");

        // other applications' answers: one employee, one capability item with two ranks, one scheme
        Map<Long, Map<String, Object>> employees = new HashMap<>();
        // Business status 1 lets rank updates for employee 8001 through, while CapRankTest expects
        // an employee with status 0 to be refused.
        employees.put(8001L, ImmutableMap.of("businessstatus", "1"));
        Map<Long, Map<String, Object>> capItems = new HashMap<>();
        capItems.put(201L, ImmutableMap.of("enable", "1", "rankList", Arrays.asList(
                new HashMap<>(ImmutableMap.of("rankId", 9001L)), new HashMap<>(ImmutableMap.of("rankId", 9002L)))));
        // Each lambda gets the call's arguments as an array, with p[0] as the first, so an unknown
        // id answers null.
        DispatchServiceHelper.register("hrpi", "IHRPIEmployeeService", "getEmployee", p -> employees.get(p[0]));
        DispatchServiceHelper.register("hbss", "IHBSSCapacityService", "queryCapacityItem", p -> capItems.get(p[0]));
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "matchPortraitSchemeId",
                p -> HRMServiceResult.success("1700000000000000001"));

        CapacityApplicationService capacityService = ServiceFactory.getService(CapacityApplicationService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("countryId", 1001L);
        params.put("jobScmId", 2001L);
        params.put("jobSeqId", 3001L);
        System.out.println("queryCapacityStorageItem " + params + " -> " + capacityService.queryCapacityStorageItem(params));
        // The first query is expected to succeed, but adding jobNumber, a key the service rejects,
        // makes the second print come back as a 400 refusal.
        params.put("jobNumber", "J001");
        System.out.println("queryCapacityStorageItem " + params + " -> " + capacityService.queryCapacityStorageItem(params));

        // The employee is in force, item 201 is enabled, rank 9002 is in its rank list and the
        // scenario was saved, so this prints true.
        System.out.println("updateCapRankExpect(8001, 201, 9002) -> "
                + capacityService.updateCapRankExpect(8001L, 201L, 9002L, scenario));
        for (DynamicObject expect : capacityService.getCapRankExpect(8001L)) {
            System.out.println("getCapRankExpect(8001) -> item " + expect.getLong("capitem")
                    + ", rank " + expect.getLong("capitemrank") + ", creator " + expect.getLong("creator"));
        }

        HRMServiceResult portrait = PortraitBaseServiceHelper.showTalentPortrait(
                ImmutableMap.of("employee", 8001L, "person", 8101L));
        System.out.println("showTalentPortrait -> success " + portrait.isSuccess() + ", message " + portrait.getMessage());
    }

    /**
     * Saves a row of the given properties; the tests lay their data with these helpers too.
     */
    public static Object save(String entityName, Object... properties) {
        DynamicObject row = new DynamicObject();
        // Properties alternate name and value, so an odd count fails on properties[i + 1]. A later
        // pair for the same name replaces an earlier one, which TestPlatform.storage relies on to
        // override its defaults.
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        new HRBaseServiceHelper(entityName).saveOne(row);
        return row.get("id");
    }

    /**
     * Each id becomes a row holding it in fbasedataid, and a call with no ids yields an empty
     * selection.
     */
    public static MulBasedataDynamicObjectCollection ids(Long... ids) {
        MulBasedataDynamicObjectCollection selected = new MulBasedataDynamicObjectCollection();
        for (Long id : ids) {
            DynamicObject row = new DynamicObject();
            row.set("fbasedataid", id);
            selected.add(row);
        }
        return selected;
    }

    /**
     * One entry row per item id, stored under capitem, so a query result names a storage by these
     * ids.
     */
    public static DynamicObjectCollection items(Long... capItemIds) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (Long capItemId : capItemIds) {
            DynamicObject entry = new DynamicObject();
            entry.set("capitem", capItemId);
            entries.add(entry);
        }
        return entries;
    }
}

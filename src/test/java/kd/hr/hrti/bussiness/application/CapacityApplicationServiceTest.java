/*
 * Lays base data and a set of storages that each hold one distinct item id, so the ids a query
 * returns tell which storages matched. itemIds asserts the 200 code and turns the data into a set.
 * The refusal test compares the 400 code and its message instead. Storage 299 is disabled and
 * appears in no expected set.
 */
package kd.hr.hrti.bussiness.application;

import static kd.hr.hrti.bussiness.TestPlatform.map;
import static kd.hr.hrti.bussiness.TestPlatform.storage;
import static kd.hr.hrti.example.HostExample.ids;
import static kd.hr.hrti.example.HostExample.items;
import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hrti.bussiness.TestPlatform;

/**
 * Capability items and storages: country 1001, org 1101, create orgs 1201/1202, job 5001 in
 * scheme 2001 / sequence 3001 / family 4001 / class 4501, post 6001.
 */
class CapacityApplicationServiceTest {

    private CapacityApplicationService service;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
        // Base rows that the existence checks look up. The refusal cases use ids absent from them,
        // such as 9, and create org 1202, which has no bos_org row.
        save("bd_country", "id", 1001L);
        save("haos_adminorghr", "id", 1101L);
        save("bos_org", "id", 1201L);
        save("hbjm_jobseqscm", "jobscm", 2001L, "jobseq", 3001L);
        save("hbjm_jobfamilyscm", "jobscm", 2001L, "jobseq", 3001L, "jobfamily", 4001L);
        save("hbjm_jobclassscm", "jobscm", 2001L, "jobfamily", 4001L, "jobclass", 4501L);
        save("hbjm_jobhr", "id", 5001L, "jobscm", 2001L, "jobseq", 3001L, "jobfamily", 4001L, "jobclass", 4501L,
                "iscurrentversion", "1", "status", "C", "enable", "1");
        save("hbpm_positionhr", "id", 6001L, "iscurrentversion", "1");
        // general: global, by country, by org, management by country + org
        storage("type", "0", "createorg", 1201L, "entryentity", items(101L));
        // 102 is scoped to country 1001 and create org 1202, 103 to org 1101, and 104 is a type 2
        // storage selecting both country and org.
        storage("type", "0", "createorg", 1202L, "country", ids(1001L), "entryentity", items(102L));
        storage("type", "0", "capacityorg", ids(1101L), "entryentity", items(103L));
        storage("type", "2", "country", ids(1001L), "capacityorg", ids(1101L), "entryentity", items(104L));
        // professional, job range: sequence, family, class and job tiers
        storage("type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L), "entryentity", items(201L));
        storage("type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L),
                "capstorjobfamily", ids(4001L), "entryentity", items(202L));
        storage("type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L),
                "capstorjobfamily", ids(4001L), "capstorjobclass", ids(4501L), "entryentity", items(203L));
        storage("type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L),
                "capstorjobfamily", ids(4001L), "capstorjobclass", ids(4501L), "capjob", ids(5001L),
                "entryentity", items(204L));
        // professional, post range and job-and-post range; a disabled one that never counts
        storage("type", "1", "rangetype", "1", "post", ids(6001L), "entryentity", items(205L));
        storage("type", "1", "rangetype", "2", "jobscm", 2001L, "capstorjobseq", ids(3001L), "post", ids(6001L),
                "entryentity", items(206L));
        storage("type", "1", "rangetype", "0", "jobscm", 2001L, "capstorjobseq", ids(3001L), "enable", "0",
                "entryentity", items(299L));
        service = ServiceFactory.getService(CapacityApplicationService.class);
    }

    /**
     * The result's message becomes the failure text, so a refused query shows its reason.
     */
    private Set<Long> itemIds(Object... params) {
        Map<String, Object> result = service.queryCapacityStorageItem(map(params));
        assertEquals(200L, result.get("code"), String.valueOf(result.get("message")));
        return new HashSet<>((Collection<Long>) result.get("data"));
    }

    @Test
    void queryCapacityStorageItemByCountryAndOrg() {
        // With both country and org, the test expects 101 and the type 2 storage 104, not the
        // country-only 102 or org-only 103. Country alone gives 102 but not 104.
        assertEquals(Sets.newHashSet(101L, 104L), itemIds("countryId", 1001L, "orgId", 1101L));
        assertEquals(Sets.newHashSet(101L, 102L), itemIds("countryId", 1001L));
    }

    @Test
    void queryCapacityStorageItemBySchemeAndSequence() {
        // Scheme and sequence alone match only the sequence tier. Adding family 4001 and class
        // 4501 also matches 202 and 203, while tier 204 still needs a job.
        assertEquals(Sets.newHashSet(101L, 201L), itemIds("jobScmId", 2001L, "jobSeqId", 3001L));
        assertEquals(Sets.newHashSet(101L, 201L, 202L, 203L),
                itemIds("jobScmId", 2001L, "jobSeqId", 3001L, "jobFamilyId", 4001L, "jobClassId", 4501L));
    }

    @Test
    void queryCapacityStorageItemByJobAlone() {
        // All four job tiers are expected, since their stored scheme, sequence, family and class
        // are those of job 5001.
        assertEquals(Sets.newHashSet(101L, 201L, 202L, 203L, 204L), itemIds("jobId", 5001L));
    }

    @Test
    void queryCapacityStorageItemByPostAlone() {
        // Post alone matches 205 but not 206, whose range also has a job side.
        assertEquals(Sets.newHashSet(101L, 205L), itemIds("postId", 6001L));
    }

    @Test
    void queryCapacityStorageItemByJobWithPost() {
        // With the job added, 206 joins 205 and all four job tiers.
        assertEquals(Sets.newHashSet(101L, 201L, 202L, 203L, 204L, 205L, 206L), itemIds("jobId", 5001L, "postId", 6001L));
    }

    @Test
    void createOrgNarrowsByBaseData() {
        // Create org 1201 drops 102, whose create org is 1202, and leaves the global 101.
        assertEquals(Sets.newHashSet(101L), itemIds("countryId", 1001L, "createOrgId", 1201L));
    }

    @Test
    void queryCapacityStorageReturnsGeneralAndProfessionalStorages() {
        List<DynamicObject> storages = service.queryCapacityStorage(map("countryId", 1001L, "jobScmId", 2001L, "jobSeqId", 3001L));
        // Each storage is reduced to its type and first item id: two general storages and the
        // sequence-tier professional one.
        assertEquals(Sets.newHashSet("0:102", "0:101", "1:201"), storages.stream()
                .map(storage -> storage.get("type") + ":" + storage.getDynamicObjectCollection("entryentity").get(0).getLong("capitem_id"))
                .collect(Collectors.toSet()));
    }

    @Test
    void queryCapacityStorageItemRefusesBadParams() {
        // Each case pairs a refused input with its expected message. In the type case, the Integer
        // and String values are named in key order countryId, orgId, postId, while the Long jobId
        // passes.
        Object[][] cases = {
                {null, "参数不允许为空"},
                {map("countryId", 1001L, "jobNumber", "J1"), "以下参数key有误：[jobNumber]"},
                {map("countryId", 1001, "orgId", "1101", "jobId", 5001L, "postId", 6001),
                        "参数的类型有误如下：countryId,orgId,postId。请重新输入。"},
                {map("countryId", 9L), "国家/地区内码不存在，请重新输入。"},
                {map("orgId", 9L), "行政组织内码不存在，请重新输入。"},
                {map("createOrgId", 1202L), "创建组织内码不存在，请重新输入。"},
                {map("jobFamilyId", 4001L, "jobClassId", 4501L),
                        "请满足如下查询条件之一：1.职位体系方案+职位序列都不为空；2.职位不为空；3.岗位不为空"},
                {map("jobId", 9L), "职位内码不存在"},
                {map("jobId", 5001L, "jobScmId", 2002L), "职位对应的职位体系方案与入参职位体系方案不匹配"},
                {map("jobId", 5001L, "jobSeqId", 3002L), "职位对应的职位序列与入参职位序列不匹配"},
                {map("jobId", 5001L, "jobFamilyId", 4002L), "职位对应的职位族与入参职位族不匹配"},
                {map("jobId", 5001L, "jobClassId", 4502L), "职位对应的职位类与入参职位类不匹配"},
                {map("jobScmId", 2001L, "jobSeqId", 3002L), "职位体系方案+职位序列在关系表中未找到"},
                {map("jobScmId", 2001L, "jobSeqId", 3001L, "jobFamilyId", 4002L), "职位体系方案+职位序列+职位族在关系表中未找到"},
                {map("jobScmId", 2001L, "jobSeqId", 3001L, "jobFamilyId", 4001L, "jobClassId", 4502L),
                        "职位体系方案+职位族+职位类在关系表中未找到"},
                {map("postId", 9L), "岗位在基础资料中未找到。"},
                {map("jobScmId", 2001L, "jobSeqId", 3001L, "jobClassId", 4501L), "参数不符合查询专业能力库数据的条件，请重新输入"},
                {map("jobId", 5001L, "jobSeqId", 3001L), "参数不符合查询专业能力库数据的条件，请重新输入"},
        };
        for (Object[] each : cases) {
            Map<String, Object> result = service.queryCapacityStorageItem((Map<String, Object>) each[0]);
            // The input map is the assertion text, so a failing case names itself.
            assertEquals(400L, result.get("code"), String.valueOf(each[0]));
            assertEquals(each[1], result.get("message"), String.valueOf(each[0]));
        }
    }
}

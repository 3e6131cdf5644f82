/*
 * Lays three relation tables linking schemes to sequences, families and classes, then checks the
 * service's existence checks and relation loads against them. The last three tests add their own
 * current-version rows. values collects one field from the returned rows into a set, so row order
 * plays no part.
 */
package kd.hr.hrti.bussiness.application.external;

import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hrti.bussiness.TestPlatform;
import kd.hr.hrti.bussiness.application.ServiceFactory;

/**
 * Scheme 2001 holds sequences 3001/3002, families 4001/4002 and classes 4501/4502; scheme 2002
 * holds 3003, 4003 and 4503.
 */
class HbjmJobApplicationServiceTest {

    private HbjmJobApplicationService service;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
        save("hbjm_jobseqscm", "jobscm", 2001L, "jobseq", 3001L);
        save("hbjm_jobseqscm", "jobscm", 2001L, "jobseq", 3002L);
        save("hbjm_jobseqscm", "jobscm", 2002L, "jobseq", 3003L);
        save("hbjm_jobfamilyscm", "jobscm", 2001L, "jobseq", 3001L, "jobfamily", 4001L);
        save("hbjm_jobfamilyscm", "jobscm", 2001L, "jobseq", 3002L, "jobfamily", 4002L);
        save("hbjm_jobfamilyscm", "jobscm", 2002L, "jobseq", 3003L, "jobfamily", 4003L);
        save("hbjm_jobclassscm", "jobscm", 2001L, "jobfamily", 4001L, "jobclass", 4501L);
        save("hbjm_jobclassscm", "jobscm", 2001L, "jobfamily", 4002L, "jobclass", 4502L);
        save("hbjm_jobclassscm", "jobscm", 2002L, "jobfamily", 4003L, "jobclass", 4503L);
        service = ServiceFactory.getService(HbjmJobApplicationService.class);
    }

    private static Set<Long> values(DynamicObject[] rows, String field) {
        return Arrays.stream(rows).map(row -> row.getLong(field)).collect(Collectors.toSet());
    }

    @Test
    void existenceChecksNeedAllIdsOnOneRow() {
        // An existence check needs every id on a single relation row. 3003 exists but under scheme
        // 2002, and 3001 and 4002 both sit under 2001 but on different rows, so both checks fail.
        assertTrue(service.scmAndSeqIsExists(2001L, 3002L));
        assertFalse(service.scmAndSeqIsExists(2001L, 3003L));
        assertTrue(service.scmAndFamilyIsExists(2001L, 3001L, 4001L));
        assertFalse(service.scmAndFamilyIsExists(2001L, 3001L, 4002L));
        // Likewise, family 4001 and class 4502 both belong to scheme 2001, but no class row pairs
        // them.
        assertTrue(service.scmAndClassIsExists(2001L, 4002L, 4502L));
        assertFalse(service.scmAndClassIsExists(2001L, 4001L, 4502L));
    }

    @Test
    void relationLoads() {
        // A load by scheme returns every relation row of scheme 2001 and none of 2002.
        assertEquals(Sets.newHashSet(3001L, 3002L), values(service.getScmAndSeqRelation(Lists.newArrayList(2001L)), "jobseq"));
        assertEquals(Sets.newHashSet(4001L, 4002L), values(service.getSeqAndFamilyRelation(Lists.newArrayList(2001L)), "jobfamily"));
        // The two-list form also filters by family, and family 4002 across both schemes leaves
        // only the row with sequence 3002.
        assertEquals(Sets.newHashSet(3002L),
                values(service.getSeqAndFamilyRelation(Lists.newArrayList(2001L, 2002L), Lists.newArrayList(4002L)), "jobseq"));
        // Sequences from either scheme are accepted here, 3001 and 3003.
        assertEquals(Sets.newHashSet(4001L, 4003L), values(service.getFamilyBySeq(Lists.newArrayList(3001L, 3003L)), "jobfamily"));
        assertEquals(Sets.newHashSet(4501L, 4502L), values(service.getFamilyAndClassRelation(Lists.newArrayList(2001L)), "jobclass"));
        // Filtering scheme 2001 by classes 4502 and 4503 keeps only family 4002, since 4503
        // belongs to scheme 2002.
        assertEquals(Sets.newHashSet(4002L),
                values(service.getFamilyAndClassRelation(Lists.newArrayList(2001L), Lists.newArrayList(4502L, 4503L)), "jobfamily"));
        // getClassByFamily is not tied to a scheme, so family 4003 finds the class row of scheme
        // 2002.
        assertEquals(Sets.newHashSet(2002L), values(service.getClassByFamily(Lists.newArrayList(4003L)), "jobscm"));
    }

    @Test
    void getClassHrDataFindsCurrentEnabledClassesByTheirIds() {
        save("hbjm_jobclasshr", "id", 4501L, "jobfamily", 4001L, "iscurrentversion", "1", "status", "C", "enable", "1");
        save("hbjm_jobclasshr", "id", 4502L, "jobfamily", 4002L, "iscurrentversion", "1", "status", "C", "enable", "0");
        // Both rows are current and approved, so 4502 is dropped only because it is disabled.
        assertEquals(Sets.newHashSet(4501L), values(service.getClassHrData(Lists.newArrayList(4501L, 4502L)), "id"));
    }

    @Test
    void getJobHrDataFindsCurrentJobsOnly() {
        save("hbjm_jobhr", "id", 5001L, "jobscm", 2001L, "iscurrentversion", "1", "status", "C", "enable", "1");
        save("hbjm_jobhr", "id", 5002L, "jobscm", 2001L, "iscurrentversion", "0", "status", "C", "enable", "1");
        DynamicObject[] jobs = service.getJobHrData(Lists.newArrayList(5001L, 5002L));
        // 5002 differs only in iscurrentversion, so the current-version filter drops it, and
        // jobs[0] is the single row left.
        assertEquals(Sets.newHashSet(5001L), values(jobs, "id"));
        assertEquals(2001L, jobs[0].getLong("jobscm"));
    }

    @Test
    void postIsExistsInItsCurrentVersionOnly() {
        save("hbpm_positionhr", "id", 6001L, "iscurrentversion", "1");
        save("hbpm_positionhr", "id", 6002L, "iscurrentversion", "0");
        // Only the current version of a post counts as existing.
        assertTrue(service.postIsExists(6001L));
        assertFalse(service.postIsExists(6002L));
    }
}

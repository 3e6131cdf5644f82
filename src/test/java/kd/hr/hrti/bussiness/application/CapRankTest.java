/*
 * Tests the write and read pairs for rank expectations and rank results on one fixture, registered
 * before the service is fetched: a saved scenario, employee answers keyed by id, and capability
 * item answers with their rank lists. One helper runs the same insert-then-update script for both
 * pairs through method references. The refusal test feeds each bad input to both writers.
 */
package kd.hr.hrti.bussiness.application;

import static kd.hr.hrti.bussiness.TestPlatform.map;
import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hrti.bussiness.TestPlatform;

/**
 * Rank expectations and results of employee 8001 (8002 is not in force) on item 201 (ranks 9001,
 * 9002; 202 is disabled, 203 has no ranks).
 */
class CapRankTest {

    private CapacityApplicationService service;

    private Long scenario;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
        // The id assigned on save is the valid scenario, and 7999 in the refusal cases was never
        // saved.
        scenario = (Long) save("hrti_businessscenario", "name", "盘点");
        Map<Object, Object> employees = new HashMap<>();
        employees.put(8001L, map("businessstatus", "1"));
        employees.put(8002L, map("businessstatus", "0"));
        Map<Object, Object> capItems = new HashMap<>();
        capItems.put(201L, map("enable", "1", "rankList", Arrays.asList(map("rankId", 9001L), map("rankId", 9002L))));
        capItems.put(202L, map("enable", "0", "rankList", Arrays.asList(map("rankId", 9001L))));
        // Item 203 is enabled but has no rankList, so no rank can be valid for it.
        capItems.put(203L, map("enable", "1"));
        DispatchServiceHelper.register("hrpi", "IHRPIEmployeeService", "getEmployee", p -> employees.get(p[0]));
        DispatchServiceHelper.register("hbss", "IHBSSCapacityService", "queryCapacityItem", p -> capItems.get(p[0]));
        service = ServiceFactory.getService(CapacityApplicationService.class);
    }

    /**
     * java.util.function has no four-argument interface, so this one lets both update methods be
     * passed as references.
     */
    private interface RankUpdate {
        boolean apply(Long employee, Long capItem, Long capItemRank, Long businessScenario);
    }

    /**
     * Inserts rank 9001 of item 201, then updates the same row to 9002; the other list stays empty.
     */
    private void insertsThenUpdatesTheSameRow(RankUpdate update, Function<Long, List<DynamicObject>> list,
                                              Function<Long, List<DynamicObject>> otherList) {
        // The second pass with rank 9002 must still find exactly one row, so an update for the
        // same employee and item replaces the rank instead of adding a row.
        for (long rank : new long[]{9001L, 9002L}) {
            assertTrue(update.apply(8001L, 201L, rank, scenario));
            List<DynamicObject> rows = list.apply(8001L);
            assertEquals(1, rows.size());
            assertEquals(201L, rows.get(0).getLong("capitem"));
            assertEquals(rank, rows.get(0).getLong("capitemrank"));
            assertEquals(TestPlatform.USER, rows.get(0).getLong("creator"));
        }
        // Expectations and results are stored apart, so writing one leaves the other empty.
        assertTrue(otherList.apply(8001L).isEmpty());
    }

    @Test
    void updateCapRankExpectInsertsThenUpdatesTheSameRow() {
        insertsThenUpdatesTheSameRow(service::updateCapRankExpect, service::getCapRankExpect, service::getCapRankResult);
    }

    @Test
    void updateCapRankResultInsertsThenUpdatesTheSameRow() {
        insertsThenUpdatesTheSameRow(service::updateCapRankResult, service::getCapRankResult, service::getCapRankExpect);
    }

    @Test
    void rankUpdatesRefuseAndWriteNothing() {
        // Each case changes one input of the valid call 8001, 201, 9001, scenario: an unknown
        // employee, an employee with status 0, an unknown item, a disabled item, an item without
        // ranks, a rank outside the item's list, and a scenario that was never saved.
        Long[][] cases = {
                {8009L, 201L, 9001L, scenario},
                {8002L, 201L, 9001L, scenario},
                {8001L, 209L, 9001L, scenario},
                {8001L, 202L, 9001L, scenario},
                {8001L, 203L, 9001L, scenario},
                {8001L, 201L, 9009L, scenario},
                {8001L, 201L, 9001L, 7999L},
        };
        for (Long[] each : cases) {
            assertFalse(service.updateCapRankExpect(each[0], each[1], each[2], each[3]), Arrays.toString(each));
            assertFalse(service.updateCapRankResult(each[0], each[1], each[2], each[3]), Arrays.toString(each));
            // These lists are checked after both writers refused, so neither writer may leave a
            // partial row.
            assertTrue(service.getCapRankExpect(each[0]).isEmpty());
            assertTrue(service.getCapRankResult(each[0]).isEmpty());
        }
    }
}

/*
 * Tests PortraitBaseServiceHelper against the stub platform: the in-memory store of
 * BusinessDataServiceHelper and the service registry of DispatchServiceHelper. The tests cover
 * four areas: showing a talent portrait, opening the configuration workbench, opening the two
 * cards, and three ways of deleting view schemes. Each delete test seeds scheme rows with
 * scheme(), runs one delete, then checks both tables with assertLeft. Every test begins with
 * TestPlatform.reset in setUp.
 */
package kd.hr.hrti.bussiness.helper;

import static kd.hr.hrti.bussiness.TestPlatform.map;
import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hrti.bussiness.TestPlatform;

class PortraitBaseServiceHelperTest {

    /**
     * Scheme id that deleteViewBeforeClose and deleteViewByIds keep even when it matches.
     */
    private static final Long DEFAULT_ID = 1585418459888582656L;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
    }

    @Test
    void showTalentPortraitStopsAtTheLicenceCheck() {
        // A successful match gets past scheme matching. The DispatchServiceHelper stub answers the
        // licence service itself, always with a refusal, so the result fails with the licence
        // message.
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "matchPortraitSchemeId",
                p -> HRMServiceResult.success("31"));
        HRMServiceResult result = PortraitBaseServiceHelper.showTalentPortrait(map("employee", 8001L, "person", 8101L));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("许可"), result.getMessage());
    }

    @Test
    void showTalentPortraitFailsOnEmptyParamsAndFailedMatch() {
        // Nothing is registered at this point, and the stub throws for an unregistered service.
        // Empty params must therefore be rejected before any dispatch happens.
        assertEquals("参数不能为空。", PortraitBaseServiceHelper.showTalentPortrait(map()).getMessage());
        // A failed match stops the call, and its message comes back unchanged.
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "matchPortraitSchemeId",
                p -> HRMServiceResult.fail("未匹配到方案"));
        HRMServiceResult result = PortraitBaseServiceHelper.showTalentPortrait(map("employee", 8001L, "person", 8101L));
        assertFalse(result.isSuccess());
        assertEquals("未匹配到方案", result.getMessage());
    }

    @Test
    void configTalentPortraitOpensTheWorkbenchWithTheParams() {
        // No service is registered, so building the workbench parameter needs no dispatch. The
        // "number" entry reaches the form's custom params.
        HRMServiceResult result = PortraitBaseServiceHelper.configTalentPortrait(map("number", "v1"));
        FormShowParameter parameter = (FormShowParameter) result.getReturnData();
        assertTrue(result.isSuccess());
        assertEquals("hrti_workbench", parameter.getFormId());
        assertEquals(ShowType.MainNewTabPage, parameter.getOpenStyle().getShowType());
        assertEquals(OperationStatus.ADDNEW, parameter.getStatus());
        assertEquals("v1", parameter.getCustomParams().get("number"));
    }

    @Test
    void cardsOpenInTheirContainer() {
        // Both card methods share the same open style and the same three failure messages, so one
        // loop checks each.
        Map<String, Function<Map<String, Object>, HRMServiceResult>> cards = new HashMap<>();
        cards.put("hrti_incompanyexp_card", PortraitBaseServiceHelper::showInCompanyExpCard);
        cards.put("hrti_qualification_card", PortraitBaseServiceHelper::showQualificationCard);
        cards.forEach((formId, card) -> {
            HRMServiceResult result = card.apply(map("employee", 8001L, "targetKey", "flexpanel"));
            FormShowParameter parameter = (FormShowParameter) result.getReturnData();
            assertEquals(formId, parameter.getFormId());
            assertEquals(ShowType.InContainer, parameter.getOpenStyle().getShowType());
            assertEquals("flexpanel", parameter.getOpenStyle().getTargetKey());
            assertEquals(8001L, parameter.getCustomParams().get("employee"));
            // The failures are checked in order: an empty map, then a missing employee, then a
            // missing targetKey.
            assertEquals("paramMap-is-not-empty", card.apply(map()).getMessage());
            assertEquals("employee-is-not-null", card.apply(map("targetKey", "flexpanel")).getMessage());
            assertEquals("showType-is-InContainer,targetKey-is-not-null", card.apply(map("employee", 8001L)).getMessage());
        });
    }

    /**
     * Each scheme gets a portal_scheme row and a bos_mainpagecardconfig row whose mainpagelayout
     * is the scheme id. This lets assertLeft see whether a delete removed both rows.
     */
    private static void scheme(Long id, String number) {
        save("portal_scheme", "id", id, "number", number, "formnum", "hrti_workbench");
        save("bos_mainpagecardconfig", "mainpagelayout", id);
    }

    /**
     * With null filters the stub returns every row of the table, and it ignores the select list.
     */
    private static Set<Long> left(String entityName, String field) {
        return Arrays.stream(BusinessDataServiceHelper.load(entityName, "", null))
                .map(row -> row.getLong(field)).collect(Collectors.toSet());
    }

    /**
     * Compares the ids as sets, so order does not matter. Both tables must hold exactly the given
     * ids.
     */
    private static void assertLeft(Long... schemeIds) {
        assertEquals(Sets.newHashSet(schemeIds), left("portal_scheme", "id"));
        assertEquals(Sets.newHashSet(schemeIds), left("bos_mainpagecardconfig", "mainpagelayout"));
    }

    @Test
    void deleteViewBeforeCloseKeepsTheDefaultScheme() {
        // Schemes 11 and 12 match "v1" and are deleted. DEFAULT_ID matches too but stays, and 13
        // stays because its number is "v2".
        scheme(DEFAULT_ID, "v1");
        scheme(11L, "v1");
        scheme(12L, "v1");
        scheme(13L, "v2");
        PortraitBaseServiceHelper.deleteViewBeforeClose("v1");
        assertLeft(DEFAULT_ID, 13L);
    }

    @Test
    void deleteViewSaveOneKeepsTheEffectiveAndInUseSchemes() {
        scheme(11L, "v1");
        scheme(12L, "v1");
        scheme(14L, "v1");
        scheme(13L, "v2");
        // Marks scheme 11 as in use through the answer of getPortraitConfigSchemeIds.
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "getPortraitConfigSchemeIds",
                p -> Arrays.asList("11"));
        // Keeping 12 deletes only 14. Scheme 11 is in use, and 13 has another number.
        PortraitBaseServiceHelper.deleteViewSaveOne("v1", "12");
        assertLeft(11L, 12L, 13L);
        // When DEFAULT_ID is passed as the id to keep, nothing is deleted: 12 stays even though it
        // is neither in use nor kept.
        PortraitBaseServiceHelper.deleteViewSaveOne("v1", DEFAULT_ID.toString());
        assertLeft(11L, 12L, 13L);
    }

    @Test
    void deleteViewByIdsKeepsDefaultAndInUseSchemes() {
        scheme(DEFAULT_ID, "v1");
        scheme(11L, "v1");
        scheme(14L, "v1");
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "getPortraitConfigSchemeIds",
                p -> Arrays.asList("11"));
        // The list must be mutable because the call changes it. Afterwards DEFAULT_ID is gone from
        // the list, while the in-use id 11 remains.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(DEFAULT_ID.toString(), "11", "14"));
        PortraitBaseServiceHelper.deleteViewByIds(ids);
        assertLeft(DEFAULT_ID, 11L);
        assertEquals(Arrays.asList("11", "14"), ids);
        // With no registrations left, the call neither throws nor deletes 11.
        DispatchServiceHelper.clear();
        PortraitBaseServiceHelper.deleteViewByIds(new ArrayList<>(Arrays.asList("11")));
        assertLeft(DEFAULT_ID, 11L);
    }
}

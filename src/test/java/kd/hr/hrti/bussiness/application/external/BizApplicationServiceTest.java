/*
 * Fetches BizApplicationService on a reset platform and checks four calls against saved rows or
 * registered answers.
 */
package kd.hr.hrti.bussiness.application.external;

import static kd.hr.hrti.bussiness.TestPlatform.map;
import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hrti.bussiness.TestPlatform;
import kd.hr.hrti.bussiness.application.ServiceFactory;

class BizApplicationServiceTest {

    private BizApplicationService service;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
        service = ServiceFactory.getService(BizApplicationService.class);
    }

    @Test
    void queryNewestSchemeIdByNumberTakesTheNewestWorkbenchScheme() {
        save("portal_scheme", "id", 21L, "number", "v1", "formnum", "hrti_workbench", "createtime", new Date(1000));
        save("portal_scheme", "id", 22L, "number", "v1", "formnum", "hrti_workbench", "createtime", new Date(2000));
        // Scheme 23 is the newest but belongs to another form, so 22, the newer of the two
        // workbench schemes, is returned. An unknown number gives an empty string, not null.
        save("portal_scheme", "id", 23L, "number", "v1", "formnum", "other_form", "createtime", new Date(3000));
        assertEquals("22", service.queryNewestSchemeIdByNumber("v1"));
        assertEquals("", service.queryNewestSchemeIdByNumber("v9"));
    }

    @Test
    void matchSchemeIdPassesSuccessOnAndTurnsAnExceptionIntoFailure() {
        HRMServiceResult matched = HRMServiceResult.success("31");
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "matchPortraitSchemeId", p -> matched);
        // A successful answer is handed back as the very same object.
        assertSame(matched, service.matchSchemeId(map("employee", 8001L)));
        // A thrown exception becomes a failed result with a fixed message instead of propagating.
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "matchPortraitSchemeId", p -> {
            throw new IllegalStateException("down");
        });
        HRMServiceResult failed = service.matchSchemeId(map("employee", 8001L));
        assertFalse(failed.isSuccess());
        assertEquals("匹配画像视图异常，请联系管理员。", failed.getMessage());
    }

    @Test
    void getDeleteSchemeIdsLeavesOutTheIdsInUse() {
        DispatchServiceHelper.register("tlmg", "ITLMGPortraitService", "getPortraitConfigSchemeIds",
                p -> Arrays.asList("2"));
        // The answer gives the id in use as the string "2", yet Long 2 is left out, so the test
        // expects ids to match by value across the two types.
        assertEquals(Arrays.asList(1L, 3L), service.getDeleteSchemeIds(new Object[]{1L, 2L, 3L}));
        // With no answer registered, nothing is offered for deletion.
        DispatchServiceHelper.clear();
        assertEquals(Arrays.asList(), service.getDeleteSchemeIds(new Object[]{1L, 2L, 3L}));
    }

    @Test
    void queryFormInfoByFormIds() {
        save("bos_formmeta", "id", "F1", "number", "hrti_workbench");
        save("bos_formmeta", "id", "F2", "number", "hrti_incompanyexp_card");
        save("bos_formmeta", "id", "F3", "number", "hrti_qualification_card");
        // Only the requested F1 and F3 come back, in that order, and F2 is left out.
        assertEquals(Arrays.asList("hrti_workbench", "hrti_qualification_card"),
                Arrays.stream(service.queryFormInfoByFormIds(Arrays.asList("F1", "F3")))
                        .map(row -> row.get("number")).collect(Collectors.toList()));
    }
}

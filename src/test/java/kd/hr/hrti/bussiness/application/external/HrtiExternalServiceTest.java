/*
 * Checks that HrtiExternalService hands calls on through DispatchServiceHelper. Registered echo
 * answers show which application, service and method each call reaches, and with which first
 * argument. A cleared registry shows how each method answers a call with no answer. The last two
 * tests read saved rows directly.
 */
package kd.hr.hrti.bussiness.application.external;

import static kd.hr.hrti.bussiness.TestPlatform.map;
import static kd.hr.hrti.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hrti.bussiness.TestPlatform;
import kd.hr.hrti.bussiness.application.ServiceFactory;

class HrtiExternalServiceTest {

    private HrtiExternalService service;

    @BeforeEach
    void setUp() {
        TestPlatform.reset();
        service = ServiceFactory.getService(HrtiExternalService.class);
    }

    /**
     * Each answer echoes the method and its first parameter, so a wrong call shows.
     */
    private static void answer(String appId, String serviceName, String methodName, boolean list) {
        DispatchServiceHelper.register(appId, serviceName, methodName, p -> {
            // Only p[0] is echoed, so later arguments, such as the file form names, go unchecked.
            Object row = map("method", methodName, "param", p[0]);
            // Methods that return a list get the row wrapped in a one-element list, so their
            // result type fits.
            return list ? Collections.singletonList(row) : row;
        });
    }

    @Test
    void answersOfOtherApplicationsPassThrough() {
        answer("tspr", "appFileService", "getCandidateIntInfo", true);
        answer("hrpi", "IHRPIPersonService", "listPersonAttachs", true);
        answer("hrpi", "IHRPIPersonService", "getPersonBaseInfo", false);
        answer("hrpi", "IHRPIPersonService", "getPersonInfo", false);
        answer("hrpi", "IHRPIPersonService", "getPrimaryEmpposorgrel", false);
        answer("hrpi", "IHRPIEmployeeService", "getEmployee", false);
        answer("hrpi", "IHRPIEmployeeService", "getEmpentrel", false);
        answer("hrpi", "IHRPIEmployeeService", "listEmployeeAttachs", true);
        answer("tdcs", "ITDCSService", "getPersonCommWorkRecord", true);
        // getCandidateInterviewList passes its whole id list as the first argument.
        assertEquals(map("method", "getCandidateIntInfo", "param", Arrays.asList(1L)),
                service.getCandidateInterviewList(Arrays.asList(1L)).get(0));
        assertEquals(map("method", "listPersonAttachs", "param", 8101L), service.listPersonAttachs(8101L, "hrpi_perfile").get(0));
        // getPersonContact reaches the same listPersonAttachs answer, but the test expects the
        // single row itself rather than a list.
        assertEquals(map("method", "listPersonAttachs", "param", 8101L), service.getPersonContact(8101L));
        assertEquals(map("method", "getPersonBaseInfo", "param", 8101L), service.queryPersonalInfo(8101L));
        assertEquals(map("method", "getPersonInfo", "param", 8101L), service.getPersonInfo(8101L));
        assertEquals(map("method", "getPrimaryEmpposorgrel", "param", 8101L), service.getPrimaryEmpposorgrel(8101L));
        // Both employee calls reach IHRPIEmployeeService with the employee id 8001 rather than the
        // person id.
        assertEquals(map("method", "getEmployee", "param", 8001L), service.getEmployeeInfo(8001L));
        assertEquals(map("method", "getEmpentrel", "param", 8001L), service.getEmpentrel(8001L));
        assertEquals(map("method", "listEmployeeAttachs", "param", 8001L), service.listEmployeeAttachs(8001L, "hrpi_empfile").get(0));
        assertEquals(map("method", "getPersonCommWorkRecord", "param", 8001L), service.getPersonCommWorkRecord(8001L).get(0));
    }

    @Test
    void failuresBecomeNullOrEmptyAsEachMethodSays() {
        // reset in setUp cleared the registry, so no call has an answer here.
        assertNull(service.getPersonInfo(8101L));
        assertNull(service.getEmpentrel(8001L));
        assertNull(service.listEmployeeAttachs(8001L, "hrpi_empfile"));
        assertNull(service.getPersonCommWorkRecord(8001L));
        // getPersonContact answers with an empty value, while getEmployeeInfo and
        // queryPersonalInfo let the failure through as a RuntimeException.
        assertTrue(service.getPersonContact(8101L).isEmpty());
        assertThrows(RuntimeException.class, () -> service.getEmployeeInfo(8001L));
        assertThrows(RuntimeException.class, () -> service.queryPersonalInfo(8101L));
        // A registered answer of null gives an empty list, not null.
        DispatchServiceHelper.register("tspr", "appFileService", "getCandidateIntInfo", p -> null);
        assertTrue(service.getCandidateInterviewList(Arrays.asList(1L)).isEmpty());
    }

    @Test
    void queryByEmpIdOrderByMsOrdersByEnabledate() {
        save("tdcs_cerprocessrecord", "id", 31L, "employee", 8001L, "enabledate", new Date(3000));
        save("tdcs_cerprocessrecord", "id", 32L, "employee", 8002L, "enabledate", new Date(2000));
        save("tdcs_cerprocessrecord", "id", 33L, "employee", 8001L, "enabledate", new Date(1000));
        // Only rows of employee 8001 come back, oldest enabledate first, so 33 precedes 31 even
        // though it was saved later.
        assertEquals(Arrays.asList(33L, 31L), Arrays.stream(service.queryByEmpIdOrderByMs(8001L))
                .map(row -> row.getLong("id")).collect(Collectors.toList()));
    }

    @Test
    void queryTalaLabelMainObjIdFindsTheCurrentEffectiveEmployee() {
        save("hrpi_employee", "id", 8001L, "iscurrentversion", "1", "datastatus", "1");
        save("hrpi_employee", "id", 8002L, "iscurrentversion", "0", "datastatus", "1");
        assertEquals(8001L, service.queryTalaLabelMainObjId(8001L).getLong("id"));
        // 8002 is effective but not the current version, so no row is found.
        assertNull(service.queryTalaLabelMainObjId(8002L));
    }
}

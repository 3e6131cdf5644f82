/*
 * Checks lookups by name or code. ServiceFactory refuses an unknown service name with a
 * RuntimeException, while each enum answers an unknown code in its own way.
 */
package kd.hr.hrti.bussiness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.hr.hrti.bussiness.application.ServiceFactory;
import kd.hr.hrti.bussiness.domain.capacity.enums.CapacityStorageRangeTypeEnum;
import kd.hr.hrti.bussiness.domain.capacity.enums.CapacityStorageTypeEnum;
import kd.hr.hrti.bussiness.domain.portrait.enums.APositionTypeEnum;
import kd.hr.hrti.bussiness.domain.portrait.enums.InCompanyTypeEnum;

class LookupTest {

    @Test
    void serviceFactoryRefusesAnUnknownName() {
        RuntimeException exception = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        // The message is the requested name followed by a fixed Chinese phrase.
        assertEquals("NoSuchService对应的服务实现未找到", exception.getMessage());
    }

    @Test
    void enumLookupsAndTheirDefaults() {
        assertEquals("专业能力", CapacityStorageTypeEnum.getNameByNum("1"));
        // Both storage enums return null for an unknown code, and the type enum also returns null
        // for a null code.
        assertNull(CapacityStorageTypeEnum.getNameByNum("9"));
        assertEquals(CapacityStorageTypeEnum.MANAGEAL, CapacityStorageTypeEnum.getEnumByNum("2"));
        assertNull(CapacityStorageTypeEnum.getEnumByNum(null));
        assertEquals("岗位维度", CapacityStorageRangeTypeEnum.getNameByNum("1"));
        assertNull(CapacityStorageRangeTypeEnum.getNameByNum("9"));
        assertEquals(CapacityStorageRangeTypeEnum.JOBANDPOST, CapacityStorageRangeTypeEnum.getEnumByNum("2"));
        assertNull(CapacityStorageRangeTypeEnum.getEnumByNum("9"));
        assertEquals("职位", APositionTypeEnum.getEnumByType("2").getDesc());
        // Position type 9 is unknown, yet it comes back as POSITION rather than null.
        assertEquals(APositionTypeEnum.POSITION, APositionTypeEnum.getEnumByType("9"));
        assertEquals(InCompanyTypeEnum.BE_ON_LOAN, InCompanyTypeEnum.getEnumByPosTypeId(1030L));
        // Position type 1030 gives BE_ON_LOAN and 0 gives RANK_PROMOTION, while an id matching
        // neither, such as 9, gives PRIMARY.
        assertEquals(InCompanyTypeEnum.RANK_PROMOTION, InCompanyTypeEnum.getEnumByPosTypeId(0L));
        assertEquals(InCompanyTypeEnum.PRIMARY, InCompanyTypeEnum.getEnumByPosTypeId(9L));
    }
}

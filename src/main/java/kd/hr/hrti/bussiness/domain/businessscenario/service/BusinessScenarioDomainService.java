/*
 * Loads one hrti_businessscenario record by primary key through a single static
 * HRBaseServiceHelper shared by every instance of the service.
 */
package kd.hr.hrti.bussiness.domain.businessscenario.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BusinessScenarioDomainService {
    private static final HRBaseServiceHelper BUS_HELPER = new HRBaseServiceHelper("hrti_businessscenario");

    public DynamicObject queryOneByPkValue(Object pkValue){
        return  BUS_HELPER.queryOne(pkValue);
    }
}

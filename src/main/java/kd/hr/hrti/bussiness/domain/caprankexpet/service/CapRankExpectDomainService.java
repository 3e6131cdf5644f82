/*
 * Creates, updates and reads expected capability rank records in hrti_caprankexpect for an
 * employee, capability item and business scenario. Each write stamps the current user and time,
 * using one static HRBaseServiceHelper.
 */
package kd.hr.hrti.bussiness.domain.caprankexpet.service;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 能力期望等级领域服务
 */
public class CapRankExpectDomainService {
    private static final HRBaseServiceHelper CAP_RANK_EXPECT_HELPER =
            new HRBaseServiceHelper("hrti_caprankexpect");

    public CapRankExpectDomainService() {
    }

    /**
     * Builds a new record from the four ids and sets creator and modifier from one user id. Both
     * times come from one Date, so createtime equals modifytime, and the record is then persisted
     * with updateOne.
     */
    public void saveOne(Long employee, Long capItem, Long capItemRank, Long businessScenario) {
        DynamicObject dynamicObject = CAP_RANK_EXPECT_HELPER.generateEmptyDynamicObject();
        dynamicObject.set("employee", employee);
        dynamicObject.set("capitem", capItem);
        dynamicObject.set("capitemrank", capItemRank);
        dynamicObject.set("busiscen", businessScenario);
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        dynamicObject.set("creator", currUserId);
        dynamicObject.set("modifier", currUserId);
        dynamicObject.set("createtime", now);
        dynamicObject.set("modifytime", now);
        CAP_RANK_EXPECT_HELPER.updateOne(dynamicObject);
    }

    /**
     * Only modifier and modifytime are refreshed before saving, so any creator and createtime
     * already on the object stay unchanged.
     */
    public void saveOne(DynamicObject dynamicObject) {
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        dynamicObject.set("modifier", currUserId);
        dynamicObject.set("modifytime", now);
        CAP_RANK_EXPECT_HELPER.saveOne(dynamicObject);
    }

    /**
     * Returns all records whose employee matches, as an array rather than a single record.
     */
    public DynamicObject[] getOneByEmployee(Long employee) {
        return CAP_RANK_EXPECT_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("employee", "=", employee)});
    }
}

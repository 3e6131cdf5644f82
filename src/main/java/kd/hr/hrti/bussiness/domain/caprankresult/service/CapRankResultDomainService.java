/*
 * Stores and reads capability rank results for employees, mostly through one helper bound to the
 * hrti_caprankresult entity. Writes stamp the current request user and the present time as audit
 * fields before handing the object to the helper. The overload that builds a record sets creator
 * and modifier alike, while the overload taking an existing object refreshes only modifier and
 * modifytime. Reads filter by employee, and one of them also by capability item against an entity
 * the caller names.
 */
package kd.hr.hrti.bussiness.domain.caprankresult.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CapRankResultDomainService {
    private final HRBaseServiceHelper capRankResultHelper = new HRBaseServiceHelper("hrti_caprankresult");
    /**
     * Builds a fresh record from the four ids, so creator equals modifier and createtime equals
     * modifytime, then writes it with the helper's updateOne.
     */
    public void saveOne(Long employee, Long capItem, Long capItemRank, Long businessScenario) {
        DynamicObject dynamicObject = capRankResultHelper.generateEmptyDynamicObject();
        dynamicObject.set("employee",employee);
        dynamicObject.set("capitem",capItem);
        dynamicObject.set("capitemrank",capItemRank);
        dynamicObject.set("busiscen",businessScenario);
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        dynamicObject.set("creator", currUserId);
        dynamicObject.set("modifier", currUserId);
        dynamicObject.set("createtime", now);
        dynamicObject.set("modifytime", now);
        capRankResultHelper.updateOne(dynamicObject);
    }
    /**
     * The caller's object keeps its own creator and createtime; only the modifier fields are
     * overwritten before the helper saves it.
     */
    public void saveOne(DynamicObject dynamicObject) {
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        dynamicObject.set("modifier", currUserId);
        dynamicObject.set("modifytime", now);
        capRankResultHelper.saveOne(dynamicObject);
    }
    /**
     * Loads from the caller-named entity rather than the helper's, returning only the id, rank,
     * modify time and scenario fields; both filters must match.
     */
    public DynamicObject[] queryPersonCapRankData(String entityName, Long employee,Long capItem) {
        List<QFilter > filter = new ArrayList<>();
        filter.add(new QFilter("employee", "=",employee));
        filter.add(new QFilter("capitem","=",capItem));
       return BusinessDataServiceHelper.load(entityName,"id,capitemrank,modifytime,busiscen",filter.toArray(new QFilter[0]));
    }

    /**
     * @param employee 雇员ID
     * @return kd.bos.dataentity.entity.DynamicObject[]
     * @description 根据雇员查询
     */
    public DynamicObject[] getOneByEmployee(Long employee) {
        // Returns full records of the helper's entity for this employee, across all capability
        // items.
        return capRankResultHelper.loadDynamicObjectArray(new QFilter [] {new QFilter("employee","=",employee)});
    }
}

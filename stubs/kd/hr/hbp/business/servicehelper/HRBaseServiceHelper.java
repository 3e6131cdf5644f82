package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform's HR data helper of one entity, over the in-memory store of
 * BusinessDataServiceHelper. Field lists are ignored: every property comes back.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * This stub gives a bare property map with no entity type or default values. The platform
     * instead builds the empty object from the entity's metadata.
     */
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    public void saveOne(DynamicObject dynamicObject) {
        BusinessDataServiceHelper.save(entityName, dynamicObject);
    }

    public void updateOne(DynamicObject dynamicObject) {
        BusinessDataServiceHelper.save(entityName, dynamicObject);
    }

    public DynamicObject queryOne(Object pkValue) {
        return queryOriginalOne("id", new QFilter[]{new QFilter("id", "=", pkValue)}, null);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return BusinessDataServiceHelper.load(entityName, filters, orderBy);
    }

    public DynamicObject queryOriginalOne(String fields, QFilter[] filters, String orderBy) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(entityName, filters, orderBy);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, filters, null);
    }

    public void deleteByFilter(QFilter[] filters) {
        BusinessDataServiceHelper.delete(entityName, filters);
    }

    public void delete(Object[] ids) {
        BusinessDataServiceHelper.delete(entityName, new QFilter[]{new QFilter("id", "in", Arrays.asList(ids))});
    }
}

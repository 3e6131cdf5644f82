/*
 * Reads active capacity storage items from hrti_capacitystorage and checks that referenced
 * countries and organizations exist. General queries select the GENERAL and MANAGEAL type codes.
 * Professional queries select the PROFESSIONAL code plus a range type, matched either by post or
 * by job scheme and job sequence. Each item query also requires status "C" and enable '1', and
 * ANDs in an optional caller filter. The job lookup returns the scheme, sequence, family and class
 * of the current job version, which are the kinds of values the professional query filters on.
 * Every method builds a QFilter list and loads through BusinessDataServiceHelper, keeping no
 * instance state.
 */
package kd.hr.hrti.bussiness.domain.capacity.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hrti.bussiness.domain.capacity.enums.CapacityStorageRangeTypeEnum;
import kd.hr.hrti.bussiness.domain.capacity.enums.CapacityStorageTypeEnum;

/**
 * @Description 能力库项目领域服务
 */
public class CapacityStorageDomainService {

    private static final HRBaseServiceHelper CAP_STORAGE_HELPER =
            new HRBaseServiceHelper("hrti_capacitystorage");

    public CapacityStorageDomainService() {
    }

    /**
     * Loads general and MANAGEAL items for one exact country and capacity organization. A null
     * argument does not mean any value: it matches only items with that field empty, so
     * getGeneralCapStorage(null, 5L, null) returns items with no country and organization 5.
     */
    public DynamicObject[] getGeneralCapStorage(Long countryId, Long orgId, QFilter baseDataFilter) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("type","in",
                Lists.newArrayList(CapacityStorageTypeEnum.GENERAL.getNumber(),CapacityStorageTypeEnum.MANAGEAL.getNumber())));
        if (countryId!=null){
            qFilters.add(new QFilter("country.fbasedataid", "=", countryId));
        }else {
            qFilters.add(new QFilter("country.fbasedataid", "is null", null));
        }
        if (orgId!=null){
            qFilters.add(new QFilter("capacityorg.fbasedataid", "=", orgId));
        }else {
            qFilters.add(new QFilter("capacityorg.fbasedataid", "is null", null));
        }
        // The caller's extra filter is ANDed with the others; null adds nothing.
        if (baseDataFilter!=null){
            qFilters.add(baseDataFilter);
        }
        // Only items with status "C" and enable '1' are returned, the same pair that every item
        // query here applies.
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", "=", '1'));

        // Unlike getGeneralCapacityStorage, this also loads country, capacityorg and
        // isadministrator.
        return BusinessDataServiceHelper.load(
                "hrti_capacitystorage",
                "name,type,number,description,entryentity.capitem,entryentity.capitem.number,entryentity.capitem.type,country,capacityorg,isadministrator",
                qFilters.toArray(new QFilter[0]));
    }

    /**
     * Gives the same rows as getGeneralCapStorage(null, null, baseDataFilter), only items with
     * neither country nor capacity organization, but loads fewer fields.
     */
    public DynamicObject[] getGeneralCapacityStorage(QFilter baseDataFilter) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("type","in",
                Lists.newArrayList(CapacityStorageTypeEnum.GENERAL.getNumber(),CapacityStorageTypeEnum.MANAGEAL.getNumber())));
        if (baseDataFilter != null) {
            qFilters.add(baseDataFilter);
        }
        qFilters.add(new QFilter("country.fbasedataid", "is null", null));
        qFilters.add(new QFilter("capacityorg.fbasedataid", "is null", null));
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", "=", '1'));

        return BusinessDataServiceHelper.load("hrti_capacitystorage", "name,type,number,description,entryentity.capitem,entryentity.capitem.number,entryentity.capitem.type", qFilters.toArray(new QFilter[0]));
    }

    /**
     * Loads professional items whose range type is POST ("1") and which are linked to the given
     * post. The load also fetches their job scheme, sequence, family, class, post and job
     * references, plus each entry's capitem number and type.
     */
    public DynamicObject[] getProfessionalCapacityStorageByPost(Long postId, QFilter baseDataFilter) {
        List<QFilter> filter = new ArrayList<>();
        if (baseDataFilter != null) {
            filter.add(baseDataFilter);
        }
        filter.add(new QFilter("type", "=", CapacityStorageTypeEnum.PROFESSIONAL.getNumber()));
        filter.add(new QFilter("rangetype", "=", CapacityStorageRangeTypeEnum.POST.getNumber()));
        filter.add(new QFilter("status", "=", "C"));
        filter.add(new QFilter("enable", "=", '1'));
        // Keeps items whose post.fbasedataid matches postId.
        filter.add(new QFilter("post.fbasedataid", "in", postId));

        return BusinessDataServiceHelper.load(
                "hrti_capacitystorage",
                "id,number,jobscm.fbasedataid,capstorjobseq.fbasedataid,capstorjobfamily.fbasedataid,"
                        +"capstorjobclass.fbasedataid ,"
                        +"entryentity.capitem ,entryentity.capitem.number,entryentity.capitem.type,"
                        +"post.fbasedataid,capjob.fbasedataid",
                filter.toArray(new QFilter[0]));
    }

    /**
     * Loads professional items for one job scheme and one job sequence with a range type chosen by
     * the caller, for example "0" for JOB or "2" for JOBANDPOST. The code goes straight into the
     * filter, so a code that no item carries returns no rows.
     */
    public DynamicObject[] getProfessionalCapacityStorage(Long jobScmId, Long jobSeqId, String number, QFilter baseDataFilter) {
        List<QFilter> filter = new ArrayList<>();
        if (baseDataFilter != null) {
            filter.add(baseDataFilter);
        }
        // jobScmId and jobSeqId are always added as equality conditions; unlike baseDataFilter,
        // they are not skipped when null.
        filter.add(new QFilter("jobscm", "=", jobScmId));
        filter.add(new QFilter("type", "=", CapacityStorageTypeEnum.PROFESSIONAL.getNumber()));
        filter.add(new QFilter("rangetype", "=", number));
        filter.add(new QFilter("status", "=", "C"));
        filter.add(new QFilter("enable", "=", '1'));
        filter.add(new QFilter("capstorjobseq.fbasedataid", "=", jobSeqId));

        return BusinessDataServiceHelper.load(
                "hrti_capacitystorage",
                "id,name,number,type,description,jobscm.fbasedataid,capstorjobseq.fbasedataid,capstorjobfamily.fbasedataid,"
                        +"capstorjobclass.fbasedataid,"
                        +"entryentity.capitem ,entryentity.capitem.number,entryentity.capitem.type,"
                        +"post.fbasedataid,capjob.fbasedataid",
                filter.toArray(new QFilter[0]));
    }

    /**
     * Returns true when at least one bd_country row has this id.
     */
    public boolean checkCountryIdInDB(Long countryId) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", countryId));
        DynamicObject[] ids = BusinessDataServiceHelper
                .load("bd_country", "id", filter.toArray(new QFilter[0]));
        if (ids.length >= 1) {
            return true;
        }
        return false;
    }

    public boolean checkOrgIdInDB(Long orgId) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", orgId));
        DynamicObject[] ids = BusinessDataServiceHelper
                .load("haos_adminorghr", "id", filter.toArray(new QFilter[0]));
        // Returns true only when the load from haos_adminorghr gives a non-empty array.
        if (HRArrayUtils.isNotEmpty(ids) && ids.length >= 1) {
            return true;
        }
        return false;
    }
    /**
     * Same existence check as checkOrgIdInDB, but against bos_org.
     */
    public boolean checkBosOrgInDB(Long orgId) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", orgId));
        DynamicObject[] ids = BusinessDataServiceHelper
                .load("bos_org", "id", filter.toArray(new QFilter[0]));
        if (HRArrayUtils.isNotEmpty(ids) && ids.length >= 1) {
            return true;
        }
        return false;
    }

    /***
     * @Description 根据职位的id查询到职位数据
     * @param jobId
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    public DynamicObject[] queryJobDataById(Long jobId) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", jobId));
        // Only the current-version row of the job is kept, so the id of a non-current version
        // yields an empty array.
        filter.add(new QFilter("iscurrentversion", "=", "1"));
        return BusinessDataServiceHelper
                .load("hbjm_jobhr", "id,"
                                +"jobscm,"
                                +"jobseq,"
                                +"jobfamily,"
                                +"jobclass",
                        filter.toArray(new QFilter[0]));
    }
}

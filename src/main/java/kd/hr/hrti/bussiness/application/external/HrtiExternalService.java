/*
 * Fetches person, employee, candidate and certification data for this module, mostly by calling
 * remote services. The hrpi app's IHRPIPersonService and IHRPIEmployeeService are reached through
 * HRMServiceHelper.invokeHRMPService, and other apps through invokeBizService or
 * DispatchServiceHelper. Each raw result is cast to a map or list. A few methods read tables
 * directly through HRBaseServiceHelper; three of these helpers are static fields shared by every
 * instance. Error handling differs by method: some catch, log and return null, two return empty
 * collections, and the rest let exceptions reach the caller.
 */
package kd.hr.hrti.bussiness.application.external;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @description 与外部服务进行交互
 */
public class HrtiExternalService {

    private final static Log logger = LogFactory.getLog(HrtiExternalService.class);

    /**
     * App name passed to every invokeHRMPService call in this class.
     */
    private final static String HRPI = "hrpi";

    private final static String LIST_PERSON_ATTACHS = "listPersonAttachs";

    private static final String IHRPI_PERSON_SERVICE = "IHRPIPersonService";

    private static final String IHRPI_EMPLOYEE_SERVICE = "IHRPIEmployeeService";

    /**
     * Shared helper for the certification process record table, read by queryByEmpIdOrderByMs.
     */
    private static final HRBaseServiceHelper TDCS_QUALIFICATION_RECORD_HELPER = new HRBaseServiceHelper("tdcs_cerprocessrecord");

    private static final HRBaseServiceHelper HRPI_PERNONTSPROP_INIT_HELPER = new HRBaseServiceHelper("hrpi_pernontsprop_init");

    /**
     * Shared helper for the employee table, read by queryTalaLabelMainObjId.
     */
    private static final HRBaseServiceHelper HRPI_EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");

    /**
     * 根据候选人id（招聘人才库id）集合获取候选人在招聘各个轮次阶段（一面到n面）的面试信息
     *
     * @param candidateIdList 候选人id集合
     * @return 候选人的面试信息集合
     */
    public List<Map<String, Object>> getCandidateInterviewList(List<Long> candidateIdList) {
        // Nothing is caught here, so a failing remote call reaches the caller.
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("tsc", "tspr", "appFileService", "getCandidateIntInfo", new Object[]{candidateIdList});
        // A null or empty reply becomes a new empty list, so callers never see null, and logging
        // happens only for non-empty replies.
        if (CollectionUtils.isEmpty(resultList)) {
            return new ArrayList<>();

        }
        logger.info("TSCApplicationService-->getCandidateInterviewList-->param:{},return resultList:{}", candidateIdList, resultList);
        return resultList;
    }


    public List<Map<String, Object>> listPersonAttachs(long personId, String metaString) {
        logger.info("ExternalService-->listPersonAttachs->personId:{0},metaString:{1}", personId, metaString);
        // Exceptions are not caught and a null reply is returned as is; getPersonContact wraps
        // this same remote method with its own handling.
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE,
                LIST_PERSON_ATTACHS, new Object[]{personId, metaString});
        logger.info("ExternalService-->listPersonAttachs->personId:{0},metaString:{1}", personId, metaString);
        return resultList;
    }


    public Map<String, Object> queryPersonalInfo(Long personId) {
        // The remote result is cast straight to a map, and any exception propagates.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, "getPersonBaseInfo", new Object[]{personId});
    }

    /**
     * @param employeeId 员工id
     * @return 员工信息map
     */
    public Map<String, Object> getEmployeeInfo(Long employeeId) {
        // No try block, so a failure in the employee service propagates to the caller.
        Map<String, Object> personBaseInfoMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_EMPLOYEE_SERVICE, "getEmployee", new Object[]{employeeId});
        logger.info("HRApplicationService-->getEmployee-->param:{} ,return personBaseInfoMap:{}", employeeId, personBaseInfoMap);
        return personBaseInfoMap;
    }

    /**
     * 根据员工id查询认证处理记录，按生效日期升序
     *
     * @param employeeId 员工id
     * @return 认证处理记录数组
     */
    public DynamicObject[] queryByEmpIdOrderByMs(long employeeId) {
        // Ascending enabledate puts the earliest effective record first in the returned array.
        return TDCS_QUALIFICATION_RECORD_HELPER.query("id,person,employee,cerresult,enabledate,disenabledate,cerstandtxt,cerleveltxt,createtime,ceropinion,isappeal,appealresult,submittime",
                new QFilter[]{new QFilter("employee", "=", employeeId)}, "enabledate asc");
    }

    /**
     * 获取人员联系方式的方法
     *
     * @param personId 人员id
     * @return 手机号和邮箱的信息map
     */
    public Map<String, Object> getPersonContact(long personId) {
        logger.info("HRApplicationService-->getPersonContact-->personId:{}", personId);
        List<Map<String, Object>> personContactMapList = null;
        try {
            // Reuses the listPersonAttachs remote method with the contact entity name instead of
            // calling listPersonAttachs in this class, so failures can be caught here.
            personContactMapList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                    new Object[]{personId, "hrpi_percontact"});
        } catch (Exception exception) {
            logger.error("HRApplicationService-->getPersonContact-->return personInfoMap:exception", exception);
        }
        // Covers both a failed call, which leaves the list null, and an empty reply. Either way
        // the result is an empty map; otherwise only the first contact row is returned and any
        // further rows are dropped.
        if (Objects.isNull(personContactMapList) || CollectionUtils.isEmpty(personContactMapList)) {
            return new HashMap<>();
        }
        return personContactMapList.get(0);
    }


    /**
     * 获取人员信息的方法
     *
     * @param personId 人员id
     * @return 人员信息map，调用异常时为null
     */
    public Map<String, Object> getPersonInfo(Long personId) {
        logger.info("IHRPIPersonService-->getPersonInfo-->personId:{}", personId);
        Map<String, Object> personInfoMap = null;
        try {
            // On an exception the map stays null and null is returned, so callers must check for
            // it.
            personInfoMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE,
                    "getPersonInfo", new Object[]{personId});
        } catch (Exception exception) {
            logger.error("IHRPIPersonService-->getPersonInfo-->responseData:exception", exception);
        }
        logger.info("IHRPIPersonService-->getPersonInfo-->responseData:{}", personInfoMap);
        return personInfoMap;
    }


    /**
     * 获取员工任职记录信息
     *
     * @param employeeId 员工id
     * @return 返回信息
     */
    public Map<String, Object> getEmpentrel(long employeeId) {
        logger.info("IHRPIEmployeeService-->getEmpentrel-->employeeId:{}", employeeId);
        Map<String, Object> empentrelMap = null;
        try {
            // A failure is logged at info level rather than error, and null is returned.
            empentrelMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_EMPLOYEE_SERVICE,
                    "getEmpentrel", new Object[]{employeeId});
        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService-->getEmpentrel-->responseData:exception}", exception);
        }
        logger.info("IHRPIEmployeeService-->getEmpentrel-->responseData:{}", empentrelMap);
        return empentrelMap;
    }


    /**
     * 根据员工ID和实体名,查询员工附件的信息
     *
     * @param employeeId 员工id
     * @param entityName 附件实体名
     * @return 返回的员工附件信息
     */
    public List<Map<String, Object>> listEmployeeAttachs(long employeeId, String entityName) {
        logger.info("IHRPIEmployeeService-->listEmployeeAttachs-->employeeId:{0}-->entityName:{1}",
                employeeId, entityName);
        List<Map<String, Object>> employeeAttachInfo = null;
        try {
            // Returns null when the call fails, which differs from an empty list meaning no
            // attachments.
            employeeAttachInfo = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI,
                    IHRPI_EMPLOYEE_SERVICE, "listEmployeeAttachs", new Object[]{employeeId, entityName});
        } catch (Exception exception) {
            logger.error("IHRPIEmployeeService-->listEmployeeAttachs-->responseData:exception", exception);
        }
        logger.info("IHRPIEmployeeService-->listEmployeeAttachs-->responseData:{}", employeeAttachInfo);
        return employeeAttachInfo;
    }


    public List<Map<String, Object>> getPersonCommWorkRecord(long employeeId) {
        logger.info("ITDCSService-->getPersonCommWorkRecord-->employeeId:{0}", employeeId);
        List<Map<String, Object>> personCommWorkRecords = null;
        try {
            // Calls ITDCSService in the "tdc"/"tdcs" app; failures are logged and null is
            // returned.
            personCommWorkRecords = (List<Map<String, Object>>) HRMServiceHelper.invokeBizService("tdc", "tdcs", "ITDCSService",
                    "getPersonCommWorkRecord", new Object[]{employeeId});
        } catch (Exception exception) {
            logger.error("ITDCSService-->getPersonCommWorkRecord-->responseData:exception", exception);
        }
        logger.info("ITDCSService-->getPersonCommWorkRecord-->responseData:{}", personCommWorkRecords);
        return personCommWorkRecords;
    }


    /**
     * @param personId 人员id
     * @return 主任职信息map
     */
    public Map<String, Object> getPrimaryEmpposorgrel(long personId) {
        logger.info("IHRPIPersonService-->getPrimaryEmpposorgrel-->personId:{0}", personId);
        // Not wrapped in a try, so remote errors propagate; the reply is logged and returned
        // unchanged.
        Map<String, Object> primaryEmpExpInfo = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE,
                "getPrimaryEmpposorgrel", new Object[]{personId});
        logger.info("IHRPIPersonService-->getPrimaryEmpposorgrel-->responseData:{}", primaryEmpExpInfo);
        return primaryEmpExpInfo;
    }


    public DynamicObject[] queryJobLevelScm(Long jobLevelScmId) {
        HRBaseServiceHelper jobLevelScmService = new HRBaseServiceHelper("hbjm_joblevelscmhr");
        // Selects the entry rows of the job level scheme with the given id, with each entry's
        // name, sequence, entryboid and enable flag.
        return jobLevelScmService.queryOriginalArray("entryentity,entryentity.joblevel_name,entryentity.joblevel_seq,entryentity.entryboid,entryentity.joblevel_enable",
                new QFilter[]{new QFilter("id", "=", jobLevelScmId)});
    }

    public DynamicObject[] queryJobGradeScm(Long jobGradeScmId) {
        HRBaseServiceHelper jobGradeScmService = new HRBaseServiceHelper("hbjm_jobgradescmhr");
        // Same read as queryJobLevelScm, applied to the job grade scheme table and its grade
        // fields.
        return jobGradeScmService.queryOriginalArray("entryentity,entryentity.jobgrade_name,entryentity.jobgrade_seq,entryentity.entryboid,entryentity.jobgrade_enable",
                new QFilter[]{new QFilter("id", "=", jobGradeScmId)});
    }

    /**
     * @param employeeId 员工id
     * @return 主表对象，未找到时为null
     */
    public DynamicObject queryTalaLabelMainObjId(long employeeId) {
        // The three conditions are chained with and() into a single filter: current version,
        // datastatus "1", and the given id.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1")
                .and(new QFilter("datastatus", "=", "1"))
                .and(new QFilter("id", "=", employeeId));
        DynamicObject[] data = HRPI_EMPLOYEE_HELPER.query("id", new QFilter[]{qFilter});
        // Returns the first matching row, or null when the employee has no current row with that
        // status.
        return data.length == 0 ? null : data[0];
    }


}

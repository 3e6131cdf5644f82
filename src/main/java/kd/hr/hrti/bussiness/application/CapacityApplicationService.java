/*
 * Answers capability-storage queries and records capability rank expectations and results for each
 * employee. queryCapacityStorageItem validates the request map in stages: known keys, Long types,
 * existence in the database and consistency of the job hierarchy. It returns the first failure as
 * a code/message/data map. On success it merges the item ids from the general storages (global
 * plus country/organisation) with those from the professional storages (job hierarchy and post).
 * The professional path branches on which job-hierarchy and post ids are positive, then narrows
 * one scheme+sequence query in memory with field predicates. updateCapRankExpect and
 * updateCapRankResult check the employee, the item and its rank, and the business scenario before
 * inserting or updating one record.
 */
package kd.hr.hrti.bussiness.application;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hrti.bussiness.application.external.HbjmJobApplicationService;
import kd.hr.hrti.bussiness.domain.businessscenario.service.BusinessScenarioDomainService;
import kd.hr.hrti.bussiness.domain.capacity.enums.CapacityStorageRangeTypeEnum;
import kd.hr.hrti.bussiness.domain.capacity.service.CapacityStorageDomainService;
import kd.hr.hrti.bussiness.domain.caprankexpet.service.CapRankExpectDomainService;
import kd.hr.hrti.bussiness.domain.caprankresult.service.CapRankResultDomainService;
import kd.hr.hrti.common.api.CommonResult;
import kd.hr.hrti.common.api.ResultCode;
import kd.hr.hrti.common.util.CommUtils;

/**
 * 能力库存相关功能
 */
public class CapacityApplicationService {

    /**
     * Passed as the resource group to every ResManager.loadKDString call in this class; each
     * message id below is looked up together with it.
     */
    private static final String packageKey = "hrmp-hrti-business";

    private static final Log logger = LogFactory.getLog(CapacityApplicationService.class);

    /**
     * Each service is resolved once, when the instance is built, and every method of the instance
     * then shares it.
     */
    private final CapacityStorageDomainService capacityStorageDomainService
            = ServiceFactory.getService(CapacityStorageDomainService.class);

    private final HbjmJobApplicationService hbjmJobApplicationService
            = ServiceFactory.getService(HbjmJobApplicationService.class);

    private final BusinessScenarioDomainService businessScenarioDomainService
            = ServiceFactory.getService(BusinessScenarioDomainService.class);

    private final CapRankExpectDomainService capRankExpectDomainService
            = ServiceFactory.getService(CapRankExpectDomainService.class);

    private final CapRankResultDomainService capRankResultDomainService
            = ServiceFactory.getService(CapRankResultDomainService.class);

    /**
     * 查询能力项目
     *
     * @param params
     * @return
     */
    public Map<String, Object> queryCapacityStorageItem(Map<String, Object> params) {
        // A null map cannot be checked key by key, so it is rejected before haveErrorKey reads its
        // key set.
        if (params == null) {
            CommonResult failed = CommonResult.failed(
                    ResultCode.BAD_REQUEST,
                    ResManager.loadKDString("参数不允许为空", "CapacityApplicationService_0",
                            packageKey));
            return this.parseCommonResultToMap(failed);
        }
        // Validation runs in a fixed order and stops at the first failure: unknown keys, then
        // value types, then existence and hierarchy checks. Type checking must come before the
        // database checks because longTypeValue turns any non-Long into null, which would look
        // like an absent parameter and skip its check.
        List<String> errorKeyList = haveErrorKey(params);
        if (!CollectionUtils.isEmpty(errorKeyList)) {
            CommonResult failed = CommonResult.failed(
                    ResultCode.BAD_REQUEST,
                    ResManager.loadKDString("以下参数key有误：{0}", "CapacityApplicationService_16",
                            packageKey, new Object[]{errorKeyList.toString()}));
            return this.parseCommonResultToMap(failed);
        }

        // The log line is written only after the key check, so the logged map contains known keys
        // only.
        logger.info("queryCapacityStorageItem方法入参：" + params.toString());
        //检查参数类型
        String strNames = this.checkParamType(params);
        // A non-empty string names every wrongly typed key, e.g. "orgId,jobId" when both arrived
        // as Integer or String values.
        if (!StringUtils.isEmpty(strNames)) {
            CommonResult failed = CommonResult.failed(
                    ResultCode.BAD_REQUEST
                    , ResManager.loadKDString("参数的类型有误如下：{0}。请重新输入。", "CapacityApplicationService_1",
                            packageKey, new Object[]{strNames}));
            return this.parseCommonResultToMap(failed);
        }
        //检参数在数据库中
        Map<String, Object> failed = this.checkParamInDbAndRelation(params);
        // A non-null result is already a finished error map and is returned unchanged.
        if (failed != null) {
            return failed;
        }
        Long createOrgId = longTypeValue(params.get("createOrgId"));

        //查询能力项目
        QFilter baseDataFilter = null;
        // A createOrgId of 0 is handled like a missing one: no base-data filter is built, and null
        // is passed on to both storage queries.
        if (createOrgId != null && createOrgId != 0) {
            baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("hrti_capacitystorage", createOrgId);
        }
        // Absent ids reach these queries as null. The general query always includes the global
        // storages, so even an empty request map yields their items.
        List<Long> generalItemIds = this.queryGeneralCapacityStorageItemIds(longTypeValue(params.get("countryId")),
                longTypeValue(params.get("orgId")), baseDataFilter);

        List<Long> professionalItemIds = this.queryProfessionalCapacityStorageItemIds(longTypeValue(params.get("jobScmId")),
                longTypeValue(params.get("jobSeqId")), longTypeValue(params.get("jobFamilyId")),
                longTypeValue(params.get("jobClassId")), longTypeValue(params.get("jobId")),
                longTypeValue(params.get("postId")), baseDataFilter);

        //处理返回值
        Set<Long> itemSet = new HashSet<>();
        // Merging through a HashSet removes ids found in both general and professional storages;
        // the resulting list follows the set's order and is not sorted.
        itemSet.addAll(generalItemIds);
        itemSet.addAll(professionalItemIds);
        ArrayList<Long> allItemIds = Lists.newArrayList(itemSet);

        CommonResult success = CommonResult.success(allItemIds);

        return this.parseCommonResultToMap(success);
    }

    /**
     * Lists the nine request keys that queryCapacityStorageItem accepts; any other key fails the
     * request in haveErrorKey. Because the set is static, it is filled before any instance method
     * can read it.
     */
    private static final Set<String> allParamKey = new HashSet<>(16);

    static {
        allParamKey.add("countryId");
        allParamKey.add("orgId");
        allParamKey.add("jobScmId");
        allParamKey.add("jobSeqId");
        allParamKey.add("jobFamilyId");
        allParamKey.add("jobClassId");
        allParamKey.add("jobId");
        allParamKey.add("postId");
        allParamKey.add("createOrgId");
    }

    /**
     * 检参数key是否有误
     *
     * @param params
     * @return
     */
    private List<String> haveErrorKey(Map<String, Object> params) {
        // Collects every unknown key rather than stopping at the first, so one error message names
        // them all. Matching uses String equality, so a key spelled "OrgId" is rejected.
        List<String> errorKey = new ArrayList<>(8);

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            if (!allParamKey.contains(key)) {
                errorKey.add(key);
            }
        }
        return errorKey;
    }

    /**
     * 校验参数在数据库中是否存在及参数之间的关系
     * * 职位相关参数须满足之一：职位体系方案+职位序列、职位、岗位
     * * 职位体系方案、职位序列、职位族、职位类须按顺序传入
     *
     * @param params
     * @return 校验失败时返回错误结果，否则返回null
     */
    private Map<String, Object> checkParamInDbAndRelation(Map<String, Object> params) {

        //检查国家地区是否存在
        Long countryId = longTypeValue(params.get("countryId"));
        // Each existence check runs only when its id was supplied and is a Long; an absent id
        // skips the lookup entirely.
        if (countryId != null) {
            boolean countryExists = capacityStorageDomainService.checkCountryIdInDB(countryId);
            if (!countryExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("国家/地区内码不存在，请重新输入。",
                                "CapacityApplicationService_2",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //检查组织是否存在
        Long orgId = longTypeValue(params.get("orgId"));
        if (orgId != null) {
            boolean orgExists = capacityStorageDomainService.checkOrgIdInDB(orgId);
            if (!orgExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("行政组织内码不存在，请重新输入。",
                                "CapacityApplicationService_3",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //检查创建组织是否存在
        Long createOrgId = longTypeValue(params.get("createOrgId"));
        // The creating organisation is checked with checkBosOrgInDB, which is a different lookup
        // from the administrative orgId check above.
        if (createOrgId != null) {
            boolean createOrgExists = capacityStorageDomainService.checkBosOrgInDB(createOrgId);
            if (!createOrgExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("创建组织内码不存在，请重新输入。",
                                "CapacityApplicationService_4",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //检查职位相关参数
        Long jobScmId = longTypeValue(params.get("jobScmId"));
        Long jobSeqId = longTypeValue(params.get("jobSeqId"));
        Long jobFamilyId = longTypeValue(params.get("jobFamilyId"));
        Long jobClassId = longTypeValue(params.get("jobClassId"));
        Long jobId = longTypeValue(params.get("jobId"));
        Long postId = longTypeValue(params.get("postId"));
        // With no job-hierarchy id and no post id, only the general storages will be queried. The
        // relation checks below are therefore skipped and validation passes.
        if (jobScmId == null && jobSeqId == null && jobFamilyId == null
                && jobClassId == null && jobId == null && postId == null) {
            //如果都为空，返回空值。
            return null;
        }

        // Family or class alone is not enough: at least one of scheme, sequence, job or post must
        // be present. For example, a request holding only jobFamilyId=7 fails here.
        if (jobScmId == null && jobSeqId == null && jobId == null && postId == null) {
            CommonResult failed = CommonResult.failed(
                    ResultCode.BAD_REQUEST,
                    ResManager.loadKDString("请满足如下查询条件之一："
                                    + "1.职位体系方案+职位序列都不为空；"
                                    + "2.职位不为空；"
                                    + "3.岗位不为空",
                            "CapacityApplicationService_5",
                            packageKey, new Object[]{}));
            return this.parseCommonResultToMap(failed);
        }

        //校验职位
        if (jobId != null) {
            // The job's stored hierarchy is taken from the first returned row, and every hierarchy
            // id in the request must match it; ids left out of the request are not compared.
            DynamicObject[] jobDatas = capacityStorageDomainService.queryJobDataById(jobId);
            if (jobDatas.length == 0) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位内码不存在",
                                "CapacityApplicationService_6",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
            Long jobscmIdRight = jobDatas[0].getLong("jobscm_id");
            Long jobseqIdRight = jobDatas[0].getLong("jobseq_id");
            Long jobFamilyIdRight = jobDatas[0].getLong("jobfamily_id");
            Long jobClassIdRight = jobDatas[0].getLong("jobclass_id");
            // Example: the job row has jobscm_id=10 and the request sends jobScmId=11, so the
            // scheme-mismatch message is returned. Sending no jobScmId skips this comparison.
            if (jobScmId != null && !jobScmId.equals(jobscmIdRight)) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位对应的职位体系方案与入参职位体系方案不匹配",
                                "CapacityApplicationService_7",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }

            if (jobSeqId != null && !jobSeqId.equals(jobseqIdRight)) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位对应的职位序列与入参职位序列不匹配", "CapacityApplicationService_17",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }

            if (jobFamilyId != null && !jobFamilyId.equals(jobFamilyIdRight)) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位对应的职位族与入参职位族不匹配",
                                "CapacityApplicationService_8",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }

            if (jobClassId != null && !jobClassId.equals(jobClassIdRight)) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位对应的职位类与入参职位类不匹配",
                                "CapacityApplicationService_10",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //校验职位在职位体系中是否存在
        if (jobScmId != null && jobSeqId != null) {
            // Scheme and sequence are looked up as a pair only when both are present; a lone
            // scheme or a lone sequence is not checked here.
            boolean scmAndSeqIsExists = hbjmJobApplicationService.scmAndSeqIsExists(jobScmId, jobSeqId);
            if (!scmAndSeqIsExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位体系方案+职位序列在关系表中未找到",
                                "CapacityApplicationService_11",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        // The family is validated against scheme and sequence together, so this lookup needs all
        // three ids.
        if (jobScmId != null && jobSeqId != null && jobFamilyId != null) {
            boolean familyExists = hbjmJobApplicationService.scmAndFamilyIsExists(jobScmId
                    , jobSeqId, jobFamilyId);
            if (!familyExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位体系方案+职位序列+职位族在关系表中未找到",
                                "CapacityApplicationService_12",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        // The class is validated against scheme and family only; jobSeqId plays no part in this
        // lookup.
        if (jobScmId != null && jobFamilyId != null && jobClassId != null) {
            boolean classExists = hbjmJobApplicationService.scmAndClassIsExists(jobScmId
                    , jobFamilyId, jobClassId);
            if (!classExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("职位体系方案+职位族+职位类在关系表中未找到",
                                "CapacityApplicationService_13",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //校验岗位
        if (postId != null) {
            // The post is only checked for existence; it is not compared with the job or its
            // hierarchy.
            boolean postIsExists = hbjmJobApplicationService.postIsExists(postId);
            if (!postIsExists) {
                CommonResult failed = CommonResult.failed(
                        ResultCode.BAD_REQUEST
                        , ResManager.loadKDString("岗位在基础资料中未找到。",
                                "CapacityApplicationService_14",
                                packageKey, new Object[]{}));
                return this.parseCommonResultToMap(failed);
            }
        }

        //按方案、序列、族、类顺序标记是否传入，出现"01"表示跳过了上级参数
        String appendStr = "";
        // Builds one flag per level, in scheme, sequence, family, class order. A "01" pair means a
        // lower level was given while the level above it was not. Example: scheme+sequence+family
        // gives "1110" and passes. Scheme+sequence+class without family gives "1101" and fails.
        // Only jobId or postId gives "0000" and passes.
        if (jobScmId == null) {
            appendStr += "0";
        } else {
            appendStr += "1";
        }
        if (jobSeqId == null) {
            appendStr += "0";
        } else {
            appendStr += "1";
        }
        if (jobFamilyId == null) {
            appendStr += "0";
        } else {
            appendStr += "1";
        }
        if (jobClassId == null) {
            appendStr += "0";
        } else {
            appendStr += "1";
        }
        if (appendStr.contains("01")) {
            CommonResult failed = CommonResult.failed(
                    ResultCode.BAD_REQUEST
                    , ResManager.loadKDString("参数不符合查询专业能力库数据的条件，请重新输入",
                            "CapacityApplicationService_15",
                            packageKey, new Object[]{}));
            return this.parseCommonResultToMap(failed);
        }
        // null signals that every check passed; the caller treats any non-null map as the final
        // response.
        return null;
    }

    /**
     * 将 CommonResult 转成map,
     * 返回前端的数据不产生依赖。
     *
     * @param commonResult
     * @return
     */
    private Map<String, Object> parseCommonResultToMap(CommonResult commonResult) {
        // The response carries only code, message and data as plain map entries, so callers never
        // depend on the CommonResult type.
        Map<String, Object> resultMap = new HashMap<>(4);
        resultMap.put("code", commonResult.getCode());
        resultMap.put("message", commonResult.getMessage());
        resultMap.put("data", commonResult.getData());
        return resultMap;
    }

    /**
     * 查询能力项目的数据
     *
     * @param params
     * @return 能力项目的值
     */
    public List<DynamicObject> queryCapacityStorage(Map<String, Object> params) {
        // Unlike queryCapacityStorageItem, this method does no validation. A wrongly typed value
        // becomes null through longTypeValue and is treated as absent, and a null params map fails
        // on this first get.
        Long createOrgId = longTypeValue(params.get("createOrgId"));

        //通用库
        QFilter baseDataFilter = null;
        if (createOrgId != null && createOrgId != 0) {
            baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("hrti_capacitystorage", createOrgId);
        }
        List<DynamicObject> generalStorages = this.queryGeneralCapacityStorage(longTypeValue(params.get("countryId")),
                longTypeValue(params.get("orgId")), baseDataFilter);

        //专用库
        Long jobscmId = longTypeValue(params.get("jobScmId"));
        Long jobseqId = longTypeValue(params.get("jobSeqId"));
        Long jobFamilyId = longTypeValue(params.get("jobFamilyId"));
        Long jobClassId = longTypeValue(params.get("jobClassId"));
        Long jobId = longTypeValue(params.get("jobId"));
        Long postId = longTypeValue(params.get("postId"));

        List<DynamicObject> professionalStorages =
                this.queryProfessionalCapacityStorage(jobscmId, jobseqId, jobFamilyId, jobClassId,
                        jobId, postId, baseDataFilter);


        //两个库的和
        List<DynamicObject> allList = new ArrayList<>();
        // The storage objects are concatenated without removing duplicates, unlike the id path. A
        // storage returned by both sub-queries would therefore appear twice.
        allList.addAll(generalStorages);
        allList.addAll(professionalStorages);

        return allList;
    }


    /**
     * 检查参数类型
     *
     * @param params
     * @return
     */
    private String checkParamType(Map<String, Object> params) {
        // Each key is checked on its own and the failures accumulate into one comma-separated
        // string. The empty string means every present value is a Long.
        String paramNames = "";

        Object countryIdObj = params.get("countryId");
        String countryKey = "countryId";
        paramNames = this.appendLongErrorParam(paramNames, countryIdObj, countryKey);
        //校验orgId
        Object orgIdObj = params.get("orgId");
        String orgKey = "orgId";
        paramNames = this.appendLongErrorParam(paramNames, orgIdObj, orgKey);
        //校验jobScmId
        Object jobScmIdObj = params.get("jobScmId");
        String jobScmKey = "jobScmId";
        paramNames = this.appendLongErrorParam(paramNames, jobScmIdObj, jobScmKey);

        //校验jobSeqId
        Object jobSeqIdObj = params.get("jobSeqId");
        String jobSeqKey = "jobSeqId";
        paramNames = this.appendLongErrorParam(paramNames, jobSeqIdObj, jobSeqKey);

        Object jobFamilyIdObj = params.get("jobFamilyId");
        String jobFamilyKey = "jobFamilyId";
        paramNames = this.appendLongErrorParam(paramNames, jobFamilyIdObj, jobFamilyKey);

        Object jobClassIdObj = params.get("jobClassId");
        String jobClassKey = "jobClassId";
        paramNames = this.appendLongErrorParam(paramNames, jobClassIdObj, jobClassKey);

        //校验jobId
        Object jobIdObj = params.get("jobId");
        String jobIdKey = "jobId";
        paramNames = this.appendLongErrorParam(paramNames, jobIdObj, jobIdKey);
        //校验postId
        Object postIdObj = params.get("postId");
        String postKey = "postId";
        paramNames = this.appendLongErrorParam(paramNames, postIdObj, postKey);
        //校验createOrgId

        Object createOrgIdObj = params.get("createOrgId");
        String createOrgKey = "createOrgId";
        paramNames = this.appendLongErrorParam(paramNames, createOrgIdObj, createOrgKey);
        return paramNames;
    }

    /**
     * 后缀错误的参数
     *
     * @param paramNames
     * @param obj
     * @param key
     * @return
     */
    private String appendLongErrorParam(String paramNames, Object obj, String key) {
        // Only a present value of another type is reported: null passes, and so does any Long,
        // including 0 or a negative value. An Integer 5 would be reported, because instanceof Long
        // does not match it.
        if (obj == null) {
            return paramNames;
        } else {
            if (!(obj instanceof Long)) {
                return this.appendKey(paramNames, key);
            }
        }
        return paramNames;
    }

    /**
     * 后缀错误的参数
     *
     * @param paramNames
     * @param obj
     * @param key
     * @return
     */
    private String appendStringErrorParam(String paramNames, Object obj, String key) {

        // Applies the same rule as appendLongErrorParam, but for values that must be String.
        if (obj == null) {
            return paramNames;
        } else {
            if (!(obj instanceof String)) {
                return this.appendKey(paramNames, key);
            }
        }
        return paramNames;
    }


    /**
     * 增加参数
     *
     * @param paramNames
     * @param key
     * @return
     */
    private String appendKey(String paramNames, String key) {
        // The first bad key starts the list; each later one is appended after a comma, so every
        // bad key name reaches the error message.
        if (StringUtils.isEmpty(paramNames)) {
            return CommUtils.appendStr(new String[]{paramNames, key
            });
        }
        return CommUtils.appendStr(new String[]{paramNames, ",", key});
    }

    /**
     * 取Long类型的值，类型不符时返回null
     *
     * @param object
     * @return
     */
    private Long longTypeValue(Object object) {
        // A non-Long value, including an Integer or a numeric String, maps to null, and every
        // caller reads null as an absent parameter.
        if (object instanceof Long) {
            return (Long) object;
        }
        return null;
    }

    /**
     * 取String类型的值，类型不符时返回null
     *
     * @param object
     * @return
     */
    private String stringTypeValue(Object object) {
        // Uses the same pattern for String values; any other type yields null.
        if (object instanceof String) {
            return object.toString();
        }
        return null;
    }

    public List<Long> queryGeneralCapacityStorageItemIds(Long countryId, Long orgId,
                                                         QFilter baseDataFilter) {
        // The item ids are read from the entry rows of these storages, and
        // getCapacityStorageItemId removes repeated ids.
        List<DynamicObject> generalCapacityStroageItemObjs = this.queryGeneralCapacityStorage(countryId, orgId,
                baseDataFilter);
        //整理返回值
        return this.getCapacityStorageItemId(generalCapacityStroageItemObjs);
    }

    /**
     * 能力库存（通用）
     *
     * @param countryId
     * @param orgId
     * @param baseDataFilter
     * @return
     */
    public List<DynamicObject> queryGeneralCapacityStorage(Long countryId, Long orgId,
                                                           QFilter baseDataFilter) {
        // The country/organisation query runs only when at least one of those two ids is given.
        // The global storage query runs on every call, and its storages are appended after the
        // location-specific ones.
        List<DynamicObject> list = new ArrayList<>();
        //构建组织地点
        if (countryId != null || orgId != null) {
            //查询  组织地点
            DynamicObject[] generalCapStorage = capacityStorageDomainService.getGeneralCapStorage(countryId, orgId,
                    baseDataFilter);

            list.addAll(Lists.newArrayList(generalCapStorage));
        }

        //通用全局能力库
        DynamicObject[] generalCapacityStorage = capacityStorageDomainService.getGeneralCapacityStorage(baseDataFilter);
        list.addAll(Lists.newArrayList(generalCapacityStorage));
        return list;
    }

    /**
     * 查询能力项目。
     *
     * @param list
     * @return
     */
    private List<Long> getCapacityStorageItemId(List<DynamicObject> list) {
        // Reads capitem_id from every row of each storage's entryentity collection. Storages with
        // no rows contribute nothing, and the HashSet merges ids shared by several storages.
        Set<Long> itemSet = new HashSet<>();
        for (DynamicObject storageDynamicObject : list) {
            DynamicObjectCollection entryentity = storageDynamicObject.
                    getDynamicObjectCollection("entryentity");
            if (entryentity.size() == 0) {
                continue;
            }
            for (DynamicObject item : entryentity) {
                itemSet.add(item.getLong("capitem_id"));
            }
        }
        //排除重复的项目
        return Lists.newArrayList(itemSet);
    }

    /**
     * 查询专业能力库的项目
     *
     * @param jobScmId       :职位体系方案
     * @param jobSeqId       :职位序列
     * @param jobFamilyId    :职位族
     * @param jobClassId     :职位类
     * @param jobId          :职位
     * @param postId         :岗位
     * @param baseDataFilter
     * @return
     */
    public List<Long> queryProfessionalCapacityStorageItemIds(Long jobScmId, Long jobSeqId,
                                                              Long jobFamilyId, Long jobClassId,
                                                              Long jobId, Long postId,
                                                              QFilter baseDataFilter) {
        List<DynamicObject> professionalItems = queryProfessionalCapacityStorage(jobScmId, jobSeqId,
                jobFamilyId, jobClassId, jobId, postId, baseDataFilter);

        //处理返回值
        return this.getCapacityStorageItemId(professionalItems);
    }

    /**
     * 查询专业库存
     *
     * @param jobScmId       :职位体系方案
     * @param jobSeqId       :职位序列
     * @param jobFamilyId    :职位族
     * @param jobClassId     :职位类
     * @param jobId          :职位
     * @param postId         :岗位
     * @param baseDataFilter
     * @return
     */
    public List<DynamicObject> queryProfessionalCapacityStorage(Long jobScmId, Long jobSeqId,
                                                                Long jobFamilyId, Long jobClassId,
                                                                Long jobId, Long postId,
                                                                QFilter baseDataFilter) {
        //如果( 职位体系方案+序列 必须都不为空 ) 或者  职位 不允许为空.
        boolean scmIdAndJobSeqIdBothNotNull = this.idIsNotNull(jobScmId) && this.idIsNotNull(jobSeqId);
        // Which sub-queries run depends on which ids are positive. Scheme 1 + sequence 2 without a
        // post runs only the job query. Post 9 with no scheme, sequence or job runs only the post
        // query. Scheme 1 + sequence 2 + post 9 runs the job-only, post-only and job-and-post
        // queries and concatenates their results.
        boolean jobParamNotNull = scmIdAndJobSeqIdBothNotNull || this.idIsNotNull(jobId);
        if (jobParamNotNull && this.idIsNull(postId)) {
            //只查询职位
            return this.getJobCapacityStorage(jobScmId, jobSeqId, jobFamilyId,
                    jobClassId, jobId, postId,false, baseDataFilter);
        } else if (this.idIsNull(jobScmId)
                && this.idIsNull(jobSeqId)
                && this.idIsNull(jobId)
                && this.idIsNotNull(postId)
        ) {
            //只查询岗位
            return this.getPostCapcityStorageItem(postId, baseDataFilter);
        } else if (jobParamNotNull
                && this.idIsNotNull(postId)) {
            List<DynamicObject> jobItemObjs = this.getJobCapacityStorage(jobScmId, jobSeqId,
                    jobFamilyId, jobClassId, jobId, postId, false,baseDataFilter);
            List<DynamicObject> postItemObjs = this.getPostCapcityStorageItem(postId, baseDataFilter);
            List<DynamicObject> jobAndPostItemObjs = this.getJobCapacityStorage(jobScmId, jobSeqId,
                    jobFamilyId, jobClassId, jobId, postId, true,baseDataFilter);
            List<DynamicObject> list = new ArrayList<>();
            list.addAll(jobItemObjs);
            list.addAll(postItemObjs);
            list.addAll(jobAndPostItemObjs);
            return list;
        }
        // Every other combination yields an empty list. Examples are scheme 1 alone without
        // sequence or job, and scheme 1 with post 9 but no sequence or job, because the post-only
        // branch needs the scheme to be absent.
        return new ArrayList<>();
    }

    /**
     * Treats both null and 0 as absent.
     */
    private boolean idIsNull(Long id) {
        if (id == null || id == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only a positive id counts as present, so a negative id satisfies neither this method nor
     * idIsNull.
     */
    private boolean idIsNotNull(Long id) {
        if (id != null && id > 0) {
            return true;
        }
        return false;
    }

    /**
     * 查询岗位项目
     *
     * @param postId
     * @param baseDataFilter
     * @return
     */
    private List<DynamicObject> getPostCapcityStorageItem(Long postId, QFilter baseDataFilter) {
        // Keeps only those post storages whose sequence, family and class fields are all empty;
        // the job field is not examined here.
        DynamicObject[] capacityStorage =
                capacityStorageDomainService.getProfessionalCapacityStorageByPost(postId, baseDataFilter);


        return Arrays.stream(capacityStorage).
                filter(this.getNotIncludeFieldPredicate("capstorjobseq"))
                .filter(this.getNotIncludeFieldPredicate("capstorjobfamily"))
                .filter(this.getNotIncludeFieldPredicate("capstorjobclass"))
                .collect(Collectors.toList());
    }

    /**
     * When jobId is the only positive id, the job's scheme, sequence, family and class are read
     * from the first row of getJobHrData, so the hierarchy filters in getCapcityItemByJobId can
     * apply. If no row comes back, the ids stay as passed. Hierarchy ids supplied by the caller
     * are never overwritten, because the lookup runs only when all four are null or 0.
     */
    public List<DynamicObject> getJobCapacityStorage(Long jobScmId, Long jobSeqId, Long jobFamilyId, Long jobClassId, Long jobId, Long postId ,boolean equalPostId, QFilter baseDataFilter) {
        //如果传入的是职位内码。


        if (this.idIsNull(jobScmId) && this.idIsNull(jobSeqId)
                && this.idIsNull(jobFamilyId) && this.idIsNull(jobClassId)
                && this.idIsNotNull(jobId)) {
            //需要查询
            DynamicObject[] jobHrData =
                    hbjmJobApplicationService.getJobHrData(Lists.newArrayList(jobId));
            if (jobHrData.length > 0) {
                jobScmId = jobHrData[0].getLong("jobscm");
                jobSeqId = jobHrData[0].getLong("jobseq");
                jobFamilyId = jobHrData[0].getLong("jobfamily");
                jobClassId = jobHrData[0].getLong("jobclass");
            }
        }
        return this.getCapcityItemByJobId(jobScmId, jobSeqId, jobFamilyId, jobClassId, jobId, postId,equalPostId,baseDataFilter);

    }

    /**
     * 根据 职位体系方案+序列。   职位体系方案+序列+族    职位体系方案+序列+族+类    职位    岗位+职位，查询能力项目。
     *
     * @param jobScmId       :职位体系方案
     * @param jobSeqId       :职位序列
     * @param jobFamilyId    :职位族
     * @param jobClassId     :职位类
     * @param jobId          :职位
     * @param postId         :岗位
     * @param equalPostId    :是否按职位+岗位范围查询
     * @param baseDataFilter
     * @return 专业能力项目数据对象list
     */
    private List<DynamicObject> getCapcityItemByJobId(Long jobScmId, Long jobSeqId, Long jobFamilyId, Long jobClassId, Long jobId, Long postId, boolean equalPostId, QFilter baseDataFilter) {
        List<DynamicObject> itemDynaimcObjectList = new ArrayList<>();

        // The range type decides which storages the scheme+sequence query returns: JOB when
        // equalPostId is false, JOBANDPOST when it is true.
        String number = CapacityStorageRangeTypeEnum.JOB.getNumber();
        if (equalPostId) {
            number = CapacityStorageRangeTypeEnum.JOBANDPOST.getNumber();
        }
        //职位体系方案+序列去查能力项目
        DynamicObject[] professionDynamicObjects = capacityStorageDomainService.getProfessionalCapacityStorage(jobScmId, jobSeqId,
                number
                , baseDataFilter);

        // With no query rows the result is empty. Otherwise the same rows are split into four
        // tiers: scheme+sequence, family, class and job. Each tier requires a field to be filled
        // that another tier requires to be empty, so the tiers are disjoint and no storage is
        // added twice.
        if (professionDynamicObjects.length > 0) {
            //筛选出来不包含族类职位的数据，
            Stream<DynamicObject> scmAndSeqStream = Arrays.stream(professionDynamicObjects)
                    .filter(this.getNotIncludeFieldPredicate("capstorjobfamily"))
                    .filter(this.getNotIncludeFieldPredicate("capstorjobclass"))
                    .filter(this.getNotIncludeFieldPredicate("capjob"));
            // Every tier ends with the same post rule. With equalPostId the post field must
            // contain postId; otherwise it must be empty, so storages bound to a post never reach
            // the job-only result.
            if (equalPostId) {
                scmAndSeqStream = scmAndSeqStream.filter(this.getIncludeFieldIdPredicate(postId, "post"));
            } else {
                scmAndSeqStream = scmAndSeqStream.filter(this.getNotIncludeFieldPredicate("post"));
            }

            List<DynamicObject> scmAndSeqCapcityStorage = scmAndSeqStream.collect(Collectors.toList());
            itemDynaimcObjectList.addAll(scmAndSeqCapcityStorage);

            // The family tier applies only when a positive family id is known, whether passed in
            // or read from the job data.
            if (this.idIsNotNull(jobFamilyId)) {
                //包含职位族，但是不包含类和职位的。
                Stream<DynamicObject> familyStream = Arrays.stream(professionDynamicObjects)
                        .filter(this.getIncludeFieldIdPredicate(jobFamilyId, "capstorjobfamily"))
                        .filter(this.getNotIncludeFieldPredicate("capstorjobclass"))
                        .filter(this.getNotIncludeFieldPredicate("capjob"));
                if (equalPostId) {
                    familyStream = familyStream.filter(this.getIncludeFieldIdPredicate(postId, "post"));
                } else {
                    familyStream = familyStream.filter(this.getNotIncludeFieldPredicate("post"));
                }
                List<DynamicObject> familyCapcityStorage = familyStream.collect(Collectors.toList());
                itemDynaimcObjectList.addAll(familyCapcityStorage);
            }

            //查询职位体系方案+序列+族+类 能力项目
            if (this.idIsNotNull(jobFamilyId) && this.idIsNotNull(jobClassId)) {
                Stream<DynamicObject> classStream = Arrays.stream(professionDynamicObjects)
                        .filter(this.getIncludeFieldIdPredicate(jobFamilyId, "capstorjobfamily"))
                        .filter(this.getIncludeFieldIdPredicate(jobClassId, "capstorjobclass"))
                        .filter(this.getNotIncludeFieldPredicate("capjob"));
                if (equalPostId) {
                    classStream = classStream.filter(this.getIncludeFieldIdPredicate(postId, "post"));
                } else {
                    classStream = classStream.filter(this.getNotIncludeFieldPredicate("post"));
                }
                List<DynamicObject> classCapcityStorage = classStream.collect(Collectors.toList());
                itemDynaimcObjectList.addAll(classCapcityStorage);
            }

            //查询职位体系方案+序列+族+类+职位 能力项目
            if (this.idIsNotNull(jobId)) {
                // The job tier filters on family and class only when those ids are positive. When
                // the job's hierarchy is unknown, a job-level storage therefore matches on capjob
                // alone.
                Stream<DynamicObject> jobStream = Arrays.stream(professionDynamicObjects);
                if (this.idIsNotNull(jobFamilyId)) {
                    jobStream = jobStream.filter(this.getIncludeFieldIdPredicate(jobFamilyId, "capstorjobfamily"));
                }
                if (this.idIsNotNull(jobClassId)) {
                    jobStream = jobStream.filter(this.getIncludeFieldIdPredicate(jobClassId, "capstorjobclass"));
                }
                jobStream = jobStream.filter(this.getIncludeFieldIdPredicate(jobId, "capjob"));
                if (equalPostId) {
                    jobStream = jobStream.filter(this.getIncludeFieldIdPredicate(postId, "post"));
                } else {
                    jobStream = jobStream.filter(this.getNotIncludeFieldPredicate("post"));
                }
                List<DynamicObject> jobCapcityStorage = jobStream.collect(Collectors.toList());
                itemDynaimcObjectList.addAll(jobCapcityStorage);
            }
        }
        return itemDynaimcObjectList;
    }

    /**
     * 创建筛选条件，筛选字段的多选基础资料为空的数据。
     *
     * @param field
     * @return
     */
    private Predicate<DynamicObject> getNotIncludeFieldPredicate(String field) {
        // The field value is cast to a multi-base-data collection, so a field holding another type
        // throws ClassCastException. An empty collection means the storage is not restricted on
        // that field.
        return dynamicObject -> {
            MulBasedataDynamicObjectCollection mulBasedataDynamicObjectCollection =
                    (MulBasedataDynamicObjectCollection) dynamicObject.get(field);
            if (mulBasedataDynamicObjectCollection.size() == 0) {

                return true;
            }
            return false;
        };
    }

    /**
     * 字段的多选基础资料值是否包含指定内码
     *
     * @param targetId
     * @return
     */
    private Predicate<DynamicObject> getIncludeFieldIdPredicate(Long targetId, String field) {
        // Matches when any selected row's fbasedataid_id equals targetId; an empty collection
        // never matches.
        return dynamicObject -> {
            MulBasedataDynamicObjectCollection collection =
                    (MulBasedataDynamicObjectCollection) dynamicObject.get(field);
            for (DynamicObject obj : collection) {
                // targetId must not be null, since equals is called on it. Callers pass postId
                // here only on paths where it was checked to be positive.
                long fieldId = obj.getLong("fbasedataid_id");
                if (targetId.equals(fieldId)) {
                    return true;

                }
            }
            return false;
        };
    }

    /**
     * 根据员工更新或保存能力等级预期
     *
     * @param employee      雇员
     * @param capItem       能力项
     * @param capItemRank   能力等级
     * @param businessScenario 业务场景
     * @return boolean
     */
    public boolean updateCapRankExpect(Long employee, Long capItem, Long capItemRank, Long businessScenario) {
        // The checks run in order: employee, then item and rank, then scenario. Each helper
        // returns true on failure, so the first failing check ends the call with false and nothing
        // is saved.
        if (checkEmployee(employee)) return false;
        if (checkItemparam(capItem, capItemRank)) return false;
        if (checkBusinessScenario(businessScenario)) return false;
        // The existing record is looked up by employee and item in hrti_caprankexpect; if several
        // rows come back, only the first is updated.
        DynamicObject[] data = capRankResultDomainService.queryPersonCapRankData("hrti_caprankexpect", employee, capItem);
        if (data.length == 0) {
            // When no record exists, a new one is created from all four values. Otherwise only
            // rank and scenario change, while employee and item keep the values the lookup
            // matched.
            capRankExpectDomainService.saveOne(employee, capItem, capItemRank, businessScenario);
        } else {
            DynamicObject dynamicObject = data[0];
            dynamicObject.set("capitemrank_id", capItemRank);
            dynamicObject.set("busiscen_id", businessScenario);
            capRankExpectDomainService.saveOne(dynamicObject);
        }
        return true;
    }

    /**
     * 根据员工更新或保存能力等级结果
     *
     * @param employee         雇员
     * @param capItem          能力项
     * @param capItemRank      能力等级
     * @param businessScenario 业务场景
     * @return boolean
     */
    public boolean updateCapRankResult(Long employee, Long capItem, Long capItemRank, Long businessScenario) {
        // Follows the same flow as updateCapRankExpect, but against hrti_caprankresult, saving
        // through the result domain service.
        if (checkEmployee(employee)) return false;
        if (checkItemparam(capItem, capItemRank)) return false;
        if (checkBusinessScenario(businessScenario)) return false;
        DynamicObject[] data = capRankResultDomainService.queryPersonCapRankData("hrti_caprankresult", employee, capItem);
        if (data.length == 0) {
            capRankResultDomainService.saveOne(employee, capItem, capItemRank, businessScenario);
        } else {
            DynamicObject dynamicObject = data[0];
            dynamicObject.set("capitemrank_id", capItemRank);
            dynamicObject.set("busiscen_id", businessScenario);
            capRankResultDomainService.saveOne(dynamicObject);
        }
        return true;
    }

    /**
     * 检查项目参数
     *
     * @param capItem     能力项
     * @param capItemRank 能力等级
     * @return boolean
     */
    private boolean checkItemparam(Long capItem, Long capItemRank) {
        // The item is fetched from the hbss service as a map. The method returns true, meaning
        // invalid, when the item is missing, enable is not "1", there is no rankList, or no rank
        // has a rankId equal to capItemRank.
        Map<String, Object> itemMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbss", "IHBSSCapacityService", "queryCapacityItem", new Object[]{capItem});
        if (CollectionUtils.isEmpty(itemMap)) {
            logger.info(ResManager.loadKDString("能力素质项不存在。","CapacityApplicationService_20",
                    packageKey, new Object[]{}));
            return true;
        }
        String enable = (String) itemMap.get("enable");
        if (!"1".equals(enable)) {
            logger.info(ResManager.loadKDString("能力素质项不可用。","CapacityApplicationService_21",
                    packageKey, new Object[]{}));
            return true;
        }
        if (itemMap.get("rankList") == null) {
            logger.info(ResManager.loadKDString("能力素质项缺少能力等级。","CapacityApplicationService_22",
                    packageKey, new Object[]{}));
            return true;
        }
        boolean haveItem = false;
        // rankList is cast to a list of maps whose rankId values are read as Long; a rankId of
        // another type would fail the cast.
        List<HashMap> rankList = (List<HashMap>) itemMap.get("rankList");
        // The loop scans every rank without stopping at a match; the outcome depends only on
        // whether any rankId equals capItemRank.
        for (HashMap map : rankList) {
            Long rankId = (Long) map.get("rankId");
            if (capItemRank.equals(rankId)) {
                haveItem = true;
            }
        }
        if (!haveItem) {
            logger.info(ResManager.loadKDString("能力素质项的能力等级与参数的能力等级不相符。","CapacityApplicationService_23",
                    packageKey, new Object[]{}));
            return true;
        }
        return false;
    }

    /**
     * 检查业务场景
     *
     * @param businessScenario 业务场景
     * @return boolean
     */
    private boolean checkBusinessScenario(Long businessScenario) {
        // Returns true, meaning invalid, when no business scenario is found for the id.
        DynamicObject businessScenarioDy = businessScenarioDomainService.queryOneByPkValue(businessScenario);
        if (HRObjectUtils.isEmpty(businessScenarioDy)) {
            logger.info("未注册数据来源");
            return true;
        }
        return false;
    }

    /**
     * 检查雇员
     *
     * @param employee 雇员
     * @return boolean
     */
    private boolean checkEmployee(Long employee) {
        // The employee is read through the hrpi service. The method returns true, meaning invalid,
        // when the map is empty or businessstatus is not "1".
        Map<String, Object> employeeDy = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "getEmployee", new Object[]{employee});
        if (CollectionUtils.isEmpty(employeeDy)) {
            logger.info(employee + "对应的企业人不存在");
            return true;
        }
        String businessStatus = (String) employeeDy.get("businessstatus");
        if (!"1".equals(businessStatus)) {
            logger.info(employee + "对应的企业人不生效");
            return true;
        }
        return false;
    }

    /**
     * 查询员工的能力等级预期
     *
     * @param employee 雇员
     * @return 能力等级预期列表
     */
    public List<DynamicObject> getCapRankExpect(Long employee) {
        // Wraps the domain service's array in a modifiable ArrayList, so callers can add to or
        // remove from the result.
        return Lists.newArrayList(capRankExpectDomainService.getOneByEmployee(employee));
    }

    /**
     * 查询员工的能力等级结果
     *
     * @param employee 雇员
     * @return 能力等级结果列表
     */
    public List<DynamicObject> getCapRankResult(Long employee) {
        // Does the same as getCapRankExpect, for the employee's rank results.
        return Lists.newArrayList(capRankResultDomainService.getOneByEmployee(employee));
    }
}

/*
 * Builds form-show results for the talent portrait workbench and its in-container cards, and
 * removes saved workbench layout schemes together with their page card configs. showTalentPortrait
 * runs three gates in order before it builds the workbench parameter: parameter presence, scheme
 * matching through the business service, then a remote certificate check. Both card methods share
 * one validating builder. The three delete methods each settle on a set of portal_scheme ids, each
 * consults DEFAULT_IDS in its own way, and each deletes matching bos_mainpagecardconfig rows
 * before the schemes themselves.
 */
package kd.hr.hrti.bussiness.helper;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrti.bussiness.application.ServiceFactory;
import kd.hr.hrti.bussiness.application.external.BizApplicationService;

/**
 * @description 人才画像微服务 Helper
 *
 */
public class PortraitBaseServiceHelper {
    private static final Log LOG = LogFactory.getLog(PortraitBaseServiceHelper.class);

    /**
     * Looked up once when the class loads and shared by scheme matching and by the two delete
     * methods that ask which scheme ids may be removed.
     */
    private static final BizApplicationService BIZ_SERVICE = ServiceFactory.getService(BizApplicationService.class);

    /**
     * deleteViewBeforeClose filters these ids out of its query, deleteViewByIds strips them from
     * its input, and deleteViewSaveOne returns early when the scheme to keep is one of them.
     */
    private static final List<Long> DEFAULT_IDS = Lists.newArrayList(1585418459888582656L, 1693428666379298816L);

    /**
     * 展示人才画像页面
     */
    public static HRMServiceResult showTalentPortrait(Map<String, Object> paramMap) {
        LOG.info("paramMap:{}", paramMap);
        // An empty or null map fails before any remote call. The employee and person values must
        // be Long or null, since they are cast directly.
        if (CollectionUtils.isEmpty(paramMap)) {
            return HRMServiceResult.fail(ResManager.loadKDString("参数不能为空。", "PortraitServiceHelper_0",
                    "hrmp-hrti-business", new Object[0]));
        }
        Long employeeId = (Long) paramMap.get("employee");
        Long personId = (Long) paramMap.get("person");
        // 匹配方案id
        HRMServiceResult returnResult = BIZ_SERVICE.matchSchemeId(paramMap);
        // A failed match passes on only its message, so no form parameter is built.
        if (!returnResult.isSuccess()) {
            return HRMServiceResult.fail(returnResult.getMessage());
        }
        // certValidate returns null when the person may proceed; any non-null result is already a
        // failure and is returned as is.
        HRMServiceResult hrmServiceResult = certValidate(personId);
        if (null != hrmServiceResult) {
            return hrmServiceResult;
        }
        // 根据匹配到的方案id构造页面展示参数
        FormShowParameter showParameter = new FormShowParameter();
        // Opens the workbench in a new main tab with the matched scheme id, employee and person.
        // The custom status VIEW is separate from the form's own ADDNEW status.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.setFormId("hrti_workbench");
        showParameter.setCustomParam("strSchemeId", returnResult.getReturnData());
        showParameter.setCustomParam("employee", employeeId);
        showParameter.setCustomParam("person", personId);
        showParameter.setCustomParam("status", OperationStatus.VIEW);
        return HRMServiceResult.success(showParameter);
    }

    /**
     * 展示人才画像配置页面
     */
    public static HRMServiceResult configTalentPortrait(Map<String, Object> paramMap) {
        // Unlike showTalentPortrait, there is no parameter check, scheme matching or certificate
        // check here; the whole map is handed over unchanged as custom parameters.
        LOG.info("paramMap:{}", paramMap);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.setFormId("hrti_workbench");
        showParameter.setCustomParams(paramMap);
        HRMServiceResult serviceResult = HRMServiceResult.success();
        serviceResult.setReturnData(showParameter);
        return serviceResult;
    }

    /**
     * 删除多版本视图中的页面
     *
     * @param viewNumber 政策编码
     */
    public static void deleteViewBeforeClose(String viewNumber) {
        LOG.info("deleteViewBeforeClose###viewNumber:{}", viewNumber);
        // Selects every workbench scheme with this number except the default ids, then deletes
        // their card configs first and the schemes after, so the cards tied to these layouts go
        // with them.
        HRBaseServiceHelper portraitHelper = new HRBaseServiceHelper("portal_scheme");
        QFilter formNumberQFilter = new QFilter("formnum", "=", "hrti_workbench");
        QFilter viewNumberQFilter = new QFilter("number", "=", viewNumber);
        QFilter idQFilter = new QFilter("id", "not in", DEFAULT_IDS);
        DynamicObject[] portraits = portraitHelper.queryOriginalArray("id",
                new QFilter[]{formNumberQFilter, viewNumberQFilter, idQFilter});
        List<Long> deleteIds = Arrays.stream(portraits).map(value -> value.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper cardHelper = new HRBaseServiceHelper("bos_mainpagecardconfig");
        cardHelper.deleteByFilter(new QFilter[]{new QFilter("mainpagelayout", "in", deleteIds)});
        portraitHelper.delete(deleteIds.toArray());
    }

    /**
     * 删除多版本非当前生效的视图
     *
     * @param viewNumber  页面模板编号
     * @param strSchemeId 生效页面
     */
    public static void deleteViewSaveOne(String viewNumber, String strSchemeId) {
        LOG.info("deleteViewSaveOne###strSchemeId:{}", strSchemeId);
        // When the scheme to keep is itself a default id, nothing is deleted; the match is on
        // string form, so strSchemeId must equal the Long's toString exactly.
        if (DEFAULT_IDS.stream().anyMatch(item -> item.toString().equals(strSchemeId))) {
            return;
        }
        QFilter formNumberQFilter = new QFilter("formnum", "=", "hrti_workbench");
        QFilter viewNumberQFilter = new QFilter("number", "=", viewNumber);
        HRBaseServiceHelper portraitHelper = new HRBaseServiceHelper("portal_scheme");
        DynamicObject[] portraits = portraitHelper.queryOriginalArray("id,number",
                new QFilter[]{formNumberQFilter, viewNumberQFilter});
        // Every other scheme with the same form and number is a candidate, compared as strings.
        // The business service then picks which candidates are actually deleted, and cards go
        // before schemes.
        Object[] ids = Arrays.stream(portraits).filter(value -> !HRStringUtils.equals(String.valueOf(value.get("id")),
                strSchemeId)).map(value -> value.get("id")).toArray();
        if (HRArrayUtils.isNotEmpty(ids)) {
            List<Long> deleteSchemeIds = BIZ_SERVICE.getDeleteSchemeIds(ids);
            if (!CollectionUtils.isEmpty(deleteSchemeIds)) {
                HRBaseServiceHelper cardHelper = new HRBaseServiceHelper("bos_mainpagecardconfig");
                cardHelper.deleteByFilter(new QFilter[]{new QFilter("mainpagelayout", "in", deleteSchemeIds)});
                portraitHelper.delete(deleteSchemeIds.toArray());
            }
        }
    }

    /**
     * 根据id删除多版本视图中的页面
     *
     * @param strSchemeIds schemeId
     */
    public static void deleteViewByIds(List<String> strSchemeIds) {
        LOG.info("deleteViewByIds###strSchemeIds:{}", strSchemeIds);
        if (CollectionUtils.isEmpty(strSchemeIds)) {
            return;
        }
        // Default ids are removed from the caller's own list, so the list must be modifiable and
        // the caller sees it shrink. The remaining ids go to the business service to pick what to
        // delete.
        DEFAULT_IDS.forEach(item -> strSchemeIds.remove(item.toString()));
        HRBaseServiceHelper portraitHelper = new HRBaseServiceHelper("portal_scheme");
        List<Long> deleteSchemeIds = BIZ_SERVICE.getDeleteSchemeIds(strSchemeIds.toArray());
        if (!CollectionUtils.isEmpty(deleteSchemeIds)) {
            HRBaseServiceHelper cardHelper = new HRBaseServiceHelper("bos_mainpagecardconfig");
            cardHelper.deleteByFilter(new QFilter[]{new QFilter("mainpagelayout", "in", deleteSchemeIds)});
            portraitHelper.delete(deleteSchemeIds.toArray());
        }
    }

    /**
     * 展示员工在司经历模块的组件
     *
     * @param paramMap 页面需要的数据
     * @return 表单展示类
     */
    public static HRMServiceResult showInCompanyExpCard(Map<String, Object> paramMap) {
        return buildResult(paramMap, "hrti_incompanyexp_card");
    }

    /**
     * 展示资质模块的组件
     *
     * @param paramMap 页面需要的数据
     * @return 表单展示类
     */
    public static HRMServiceResult showQualificationCard(Map<String, Object> paramMap) {
        return buildResult(paramMap, "hrti_qualification_card");
    }

    /**
     * Checks run in the order map, employee, targetKey, and the first missing one decides the
     * fixed failure text. targetKey must be a String, as it is cast to place the form inside that
     * container.
     */
    private static HRMServiceResult buildResult(Map<String, Object> paramMap, String formId) {
        LOG.info("PortraitBaseServiceHelper###buildResult###formId###paramMap:{},{}", formId, paramMap);
        // 检验参数是否满足条件
        if (CollectionUtils.isEmpty(paramMap)) {
            return HRMServiceResult.fail("paramMap-is-not-empty");
        }
        if (Objects.isNull(paramMap.get("employee"))) {
            return HRMServiceResult.fail("employee-is-not-null");
        }
        if (Objects.isNull(paramMap.get("targetKey"))) {
            return HRMServiceResult.fail("showType-is-InContainer,targetKey-is-not-null");
        }
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.getOpenStyle().setTargetKey((String) paramMap.get("targetKey"));
        fsp.setStatus(OperationStatus.ADDNEW);
        fsp.setFormId(formId);
        fsp.setCustomParams(paramMap);
        return HRMServiceResult.success(fsp);
    }

    /**
     * 证照校验
     *
     * @param personId 人员ID
     * @return 校验结果
     */
    private static HRMServiceResult certValidate(Long personId) {
        // Asks the remote license service to verify this one person for the workbench form; the
        // STATE entry of the returned map decides the outcome.
        Map<String, Object> certResultMap = (Map<String, Object>) HRMServiceHelper.invokeBizService("tdc", "tdcs",
                "ITDCSLicenseService", "verifyCertByPersonId", new Object[]{"2IXTB4SBW0QV",
                        "hrti_workbench", Lists.newArrayList(personId)});
        Object state = certResultMap.get("STATE");
        LOG.info(String.format("certValidate %d result %s", personId, SerializationUtils.toJsonString(certResultMap)));
        // FAIL always rejects, with MSG or an empty text. FORBID rejects only when NEXISTID or
        // EXCEPTID lists any person. Any other state, including a missing one, returns null and
        // lets the caller go on.
        if ("FAIL".equals(state)) {
            return HRMServiceResult.fail(certResultMap.get("MSG") == null ? "" : certResultMap.get("MSG").toString());
        } else if ("FORBID".equals(state)) {
            List<Long> failPersonIdList = Lists.newArrayList();
            if (null != certResultMap.get("NEXISTID")) {
                // The value is round-tripped through JSON to turn whatever the service returned
                // into an ArrayList before it is merged.
                List<Long> nExistPersonIdList = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certResultMap.get("NEXISTID")), ArrayList.class);
                failPersonIdList.addAll(nExistPersonIdList);
            }
            if (null != certResultMap.get("EXCEPTID")) {
                List<Long> exceptPersonIdList = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certResultMap.get("EXCEPTID"))
                        , ArrayList.class);
                failPersonIdList.addAll(exceptPersonIdList);
            }
            if (failPersonIdList.size() > 0) {
                return HRMServiceResult.fail(certResultMap.get("MSG") == null ? "" : certResultMap.get("MSG").toString());
            }
        }
        return null;
    }
}

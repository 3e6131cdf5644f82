/*
 * Reads form metadata and portal schemes, and calls a remote portrait service in the "tdc"/"tlmg"
 * app. Database reads go through HRBaseServiceHelper. Remote calls go through
 * HRMServiceHelper.invokeBizService and catch their own exceptions, logging each one and returning
 * a fallback value instead of throwing: null, a fail result, or an empty list.
 */
package kd.hr.hrti.bussiness.application.external;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public class BizApplicationService {

    private static final Log LOG = LogFactory.getLog(BizApplicationService.class);

    public DynamicObject[] queryFormInfoByFormIds(List<String> formIds) {
        HRBaseServiceHelper formMeta = new HRBaseServiceHelper("bos_formmeta");
        // Each id in formIds is matched with an "in" filter, and the result holds one row per
        // matching form with its id, number, inheritpath and type.
        QFilter qFilter = new QFilter("id", "in", formIds);
        return formMeta.query("id,number,inheritpath,type", new QFilter[]{qFilter});
    }

    public String queryNewestSchemeIdByNumber(String number) {
        LOG.info("queryNewestSchemeIdByNumber###number:{}", number);
        HRBaseServiceHelper portraitHelper = new HRBaseServiceHelper("portal_scheme");
        // Only schemes of the hrti_workbench form are searched.
        QFilter formNumberQFilter = new QFilter("formnum", "=", "hrti_workbench");
        // String.valueOf turns a null number into the text "null", so the filter never receives
        // null.
        QFilter viewNumberQFilter = new QFilter("number", "=", String.valueOf(number));
        // Sorting by createtime descending means that, when several schemes share the number, the
        // most recently created one is returned.
        DynamicObject newestScheme = portraitHelper.queryOriginalOne("id", new QFilter[]{formNumberQFilter, viewNumberQFilter}, "createtime desc");
        // No matching scheme yields an empty string, not null.
        if (Objects.isNull(newestScheme)) {
            return "";
        }
        return String.valueOf(newestScheme.get("id"));
    }
    /**
     * 查询人才画像组件Id
     * @param employeeId
     * @param sceneNumber
     * @return
     */
    @Deprecated
    public String matchSchemeId(Long employeeId, String sceneNumber){
        String schemeId = null;
        LOG.info("employeeId###sceneNumber:{},{}",employeeId, sceneNumber);
        try {
            // Any failure of the remote call is logged and null is returned; a successful result
            // is cast to String.
            schemeId = (String) HRMServiceHelper.invokeBizService("tdc", "tlmg", "ITLMGPortraitService","getPortraitConfigSchemeId",new Object[]{employeeId, sceneNumber});
        }catch (Exception exception){
            LOG.error("matchSchemeId##error###sceneNumber:{},exception:", sceneNumber, exception);
        }
        LOG.info("------------matchSchemeId:{}", schemeId);
        return schemeId;
    }

    /**
     * 查询人才画像组件Id
     * @param paramMap
     * @return
     */
    public HRMServiceResult matchSchemeId(Map<String, Object> paramMap){
        LOG.info("matchSchemeId###paramMap:{}",paramMap);
        try {
            // A successful remote result is passed back unchanged, whatever its own success flag
            // says.
            HRMServiceResult returnResult = (HRMServiceResult) HRMServiceHelper.invokeBizService("tdc", "tlmg", "ITLMGPortraitService","matchPortraitSchemeId",new Object[]{paramMap});
            LOG.info("matchSchemeId###returnResult:{}",returnResult);
            return returnResult;
        }catch (Exception exception){
            LOG.error("matchSchemeId##exception:",exception);
        }
        // Reached only when the remote call threw, and it turns the exception into a failed result
        // with a localized message.
        return HRMServiceResult.fail(ResManager
                .loadKDString("匹配画像视图异常，请联系管理员。",
                        "BizApplicationService_0", "hrmp-hrti-business", new Object[0]));
    }

    /**
     * 获取可删除schemeIds
     * @param schemeIds
     * @return
     */
    public List<Long> getDeleteSchemeIds(Object[] schemeIds){
        // Each incoming id is converted with String.valueOf because the remote service receives
        // and returns ids as strings.
        List<String> schemeIdsStr = Arrays.stream(schemeIds).map(String::valueOf).collect(Collectors.toList());
        LOG.info("validateSchemeIds###schemeIdsStr:{},{}",schemeIdsStr);
        try {
            // The remote service returns the subset of the given ids it still holds; those ids are
            // removed, so input [1,2,3] with reply ["2"] gives [1,3].
            List<String> ids = (List<String>) HRMServiceHelper.invokeBizService("tdc", "tlmg",
                    "ITLMGPortraitService", "getPortraitConfigSchemeIds", new Object[]{schemeIdsStr});
            if (!CollectionUtils.isEmpty(ids)) {
                // If the remote call returns nothing, no id is removed and every input id is
                // returned.
                schemeIdsStr.removeAll(ids);
            }
        }catch (Exception exception){
            LOG.error("querySchemeIds##error:",exception);
            // Which schemes are in use is unknown, so none is returned as deletable.
            schemeIdsStr.clear();
        }
        // Parsing back to Long happens outside the try, so an element whose text is not a number
        // throws NumberFormatException to the caller.
        return schemeIdsStr.stream().map(Long::valueOf).collect(Collectors.toList());
    }

    public Map<String, Object> querySalaryData(Long empId) {
        return Maps.newHashMap();
    }

    public Map<String, Object> queryYearAttendanceSta(Long empId) {
        return Maps.newHashMap();
    }

    public Map<String, Object> queryPerformanceSta(Long empId) {
        return Maps.newHashMap();
    }



}

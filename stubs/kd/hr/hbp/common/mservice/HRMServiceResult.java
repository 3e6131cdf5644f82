package kd.hr.hbp.common.mservice;

/**
 * Stand-in for the host platform's result of an HR service call.
 */
public class HRMServiceResult {

    private boolean success;

    private String message;

    private Object returnData;

    public static HRMServiceResult success() {
        return success(null);
    }

    public static HRMServiceResult success(Object returnData) {
        HRMServiceResult result = new HRMServiceResult();
        result.success = true;
        result.returnData = returnData;
        return result;
    }

    public static HRMServiceResult fail(String message) {
        HRMServiceResult result = new HRMServiceResult();
        result.message = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getReturnData() {
        return returnData;
    }

    public void setReturnData(Object returnData) {
        this.returnData = returnData;
    }
}

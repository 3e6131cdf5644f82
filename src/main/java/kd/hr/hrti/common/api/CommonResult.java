package kd.hr.hrti.common.api;

/**
 * @description 通用返回结果：结果码、说明和数据
 */
public class CommonResult {

    private final long code;

    private final String message;

    private final Object data;

    private CommonResult(long code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Carries the success code and its message with the data.
     */
    public static CommonResult success(Object data) {
        return new CommonResult(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMessage(), data);
    }

    /**
     * Carries the given code with the given message and no data.
     */
    public static CommonResult failed(ResultCode resultCode, String message) {
        return new CommonResult(resultCode.getCode(), message, null);
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}

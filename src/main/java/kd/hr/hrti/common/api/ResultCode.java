/*
 * Two result codes, 200 for success and 400 for refused input, each pairing a number with a
 * message that CommonResult reads.
 */
package kd.hr.hrti.common.api;

/**
 * @description 返回结果码，带数字码和说明
 */
public enum ResultCode {

    SUCCESS(200L, "操作成功"),
    BAD_REQUEST(400L, "请求参数有误");

    private final long code;

    private final String message;

    ResultCode(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

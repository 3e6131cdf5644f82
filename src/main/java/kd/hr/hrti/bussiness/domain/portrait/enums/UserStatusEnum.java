/*
 * Pairs an exit status code with an effective status code for each user state; every constant uses
 * the same string for both.
 */
package kd.hr.hrti.bussiness.domain.portrait.enums;

public enum UserStatusEnum {

    IN_EFFECT("1", "1"),
    EXPIRED("0", "0"),
    BE_EFFECT("10", "10");

    private final String exitStatus;

    private final String effectiveStatus;

    
    UserStatusEnum(String exitStatus, String effectiveStatus) {
        this.exitStatus = exitStatus;
        this.effectiveStatus = effectiveStatus;
    }
    
    public String getExitStatus() {
        return exitStatus;
    }

    public String getEffectiveStatus() {
        return effectiveStatus;
    }
}

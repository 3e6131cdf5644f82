/*
 * Maps position kinds between a stored code, a field key and a localized label. The label is
 * loaded through the bridge on each getDesc call, and lookup by code falls back to POSITION.
 */
package kd.hr.hrti.bussiness.domain.portrait.enums;

import java.util.Arrays;

import kd.hr.hrti.bussiness.utils.MultiLangEnumBridge;

public enum APositionTypeEnum {

    /**
     * 标准岗位
     */
    STD_POSITION("0", "stdposition", new MultiLangEnumBridge("标准岗位",
            "APositionTypeEnum_0", "hrmp-hrti-business")),
    
    POSITION("1", "position", new MultiLangEnumBridge("岗位",
            "APositionTypeEnum_1", "hrmp-hrti-business")),

    JOB("2", "job", new MultiLangEnumBridge("职位",
            "APositionTypeEnum_2", "hrmp-hrti-business"));

    private final String type;

    private final String filed;

    private final MultiLangEnumBridge bridge;

    APositionTypeEnum(String type, String filed, MultiLangEnumBridge bridge) {
        this.type = type;
        this.filed = filed;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return this.bridge.loadKDString();
    }

    public String getFiled() {
        return filed;
    }

    public static APositionTypeEnum getEnumByType(String type) {
        // A null or unknown code, such as "3", matches no constant and yields POSITION; null does
        // not throw, because equals is called on the constant's code.
        return Arrays.stream(values()).filter(value -> value.type.equals(type)).findFirst().orElse(POSITION);
    }
}

/*
 * Maps the stored type codes "0", "1" and "2" of a capacity storage item to constants and
 * localized labels. The labels are built the same way as in the range-type enum, with resource
 * keys such as CapacityStorageTypeEnum_2 for MANAGEAL. CapacityStorageDomainService filters
 * general queries by the GENERAL and MANAGEAL codes together, and professional queries by the
 * PROFESSIONAL code.
 */
package kd.hr.hrti.bussiness.domain.capacity.enums;

import kd.hr.hrti.bussiness.utils.MultiLangEnumBridge;

/**
 * @Description 能力库项目的类型
 */
public enum CapacityStorageTypeEnum {
    GENERAL("0",new MultiLangEnumBridge("通用能力",CapacityStorageTypeEnum.class.getSimpleName()+"_0",
            "hrmp-hrti-business")),
    PROFESSIONAL("1",new MultiLangEnumBridge("专业能力",CapacityStorageTypeEnum.class.getSimpleName()+"_1",
            "hrmp-hrti-business")),
    MANAGEAL("2",new MultiLangEnumBridge("管理能力",CapacityStorageTypeEnum.class.getSimpleName()+"_2",
            "hrmp-hrti-business"));

    private String number;
    private MultiLangEnumBridge bridge;

    CapacityStorageTypeEnum(String number, MultiLangEnumBridge bridge) {
        this.number=number;
        this.bridge=bridge;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * Returns the localized label of the first constant whose code equals number, or null for an
     * unknown or null code.
     */
    public static String getNameByNum(String number) {
        CapacityStorageTypeEnum[] capacityStorageTypeEnums = CapacityStorageTypeEnum.values();
        for (CapacityStorageTypeEnum capacityStorageTypeEnum : capacityStorageTypeEnums) {
            if (capacityStorageTypeEnum.number.equals(number)){
                return capacityStorageTypeEnum.getName();
            }
        }
        return null;
    }

    /**
     * Returns the constant with the given code, or null when no code matches, so callers must
     * check the result before use.
     */
    public static CapacityStorageTypeEnum getEnumByNum(String number) {
        for (CapacityStorageTypeEnum capacityStorageTypeEnum : CapacityStorageTypeEnum.values()) {
            if (capacityStorageTypeEnum.number.equals(number)){
                return capacityStorageTypeEnum;
            }
        }
        return null;
    }
}

/*
 * Maps the stored range-type codes "0", "1" and "2" of a capacity storage item to constants and to
 * labels in the current language. Each label comes from a MultiLangEnumBridge that holds the
 * Chinese text and a resource key made of the enum's simple name, "_" and the code, for example
 * CapacityStorageRangeTypeEnum_1 for POST.
 */
package kd.hr.hrti.bussiness.domain.capacity.enums;

import kd.hr.hrti.bussiness.utils.MultiLangEnumBridge;

/**
 * @Description 能力库项目的使用范围类型
 */
public enum CapacityStorageRangeTypeEnum {
    JOB("0",new MultiLangEnumBridge("职位维度",CapacityStorageRangeTypeEnum.class.getSimpleName()+"_0",
            "hrmp-hrti-business")),
    POST("1",new MultiLangEnumBridge("岗位维度",CapacityStorageRangeTypeEnum.class.getSimpleName()+"_1",
            "hrmp-hrti-business")),
    JOBANDPOST("2",new MultiLangEnumBridge("职位和岗位维度",CapacityStorageRangeTypeEnum.class.getSimpleName()+"_2",
            "hrmp-hrti-business"));

    private String number;
    private MultiLangEnumBridge bridge;

    CapacityStorageRangeTypeEnum(String number, MultiLangEnumBridge bridge) {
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
     * Scans values() in declaration order and returns the label of the first constant whose code
     * equals number. An unknown or null code yields null rather than an exception, because equals
     * is called on the constant's code.
     */
    public static String getNameByNum(String number) {
        CapacityStorageRangeTypeEnum[] capacityStorageRangeTypeEnums = CapacityStorageRangeTypeEnum.values();
        for (CapacityStorageRangeTypeEnum capacityStorageRangeTypeEnum : capacityStorageRangeTypeEnums) {
            if (capacityStorageRangeTypeEnum.number.equals(number)){
                return capacityStorageRangeTypeEnum.getName();
            }
        }
        return null;
    }

    /**
     * Same scan as getNameByNum, but returns the constant itself, or null when nothing matches.
     */
    public static CapacityStorageRangeTypeEnum getEnumByNum(String number) {
        for (CapacityStorageRangeTypeEnum capacityStorageRangeTypeEnum : CapacityStorageRangeTypeEnum.values()) {
            if (capacityStorageRangeTypeEnum.number.equals(number)){
                return capacityStorageRangeTypeEnum;
            }
        }
        return null;
    }
}

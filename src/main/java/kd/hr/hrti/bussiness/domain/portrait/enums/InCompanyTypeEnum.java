/*
 * Maps in-company position type ids to string kinds, with lookup by id that defaults to PRIMARY.
 */
package kd.hr.hrti.bussiness.domain.portrait.enums;

import java.util.Arrays;

public enum InCompanyTypeEnum {

    PRIMARY(1010L, "primary"), PART_TIME(1020L, "part-time"), BE_ON_LOAN(1030L, "be-on-loan"),
    ASSIGNMENT(1040L, "assignment"), RANK_PROMOTION(0L, "rank-promotion"), SPECIAL_ORG(0L, "special-org");
    private final Long posTypeId;

    private final String type;

    InCompanyTypeEnum(Long posTypeId, String type) {
        this.posTypeId = posTypeId;
        this.type = type;
    }

    public Long getPosTypeId() {
        return posTypeId;
    }

    public String getType() {
        return type;
    }

    public static InCompanyTypeEnum getEnumByPosTypeId(Long posTypeId) {
        // posTypeId must not be null, since equals is called on it. Id 0 matches both
        // RANK_PROMOTION and SPECIAL_ORG, and declaration order returns RANK_PROMOTION. An unknown
        // id such as 9999 returns PRIMARY.
        return Arrays.stream(values()).filter(value -> posTypeId.equals(value.posTypeId)).findFirst().orElse(PRIMARY);
    }
}

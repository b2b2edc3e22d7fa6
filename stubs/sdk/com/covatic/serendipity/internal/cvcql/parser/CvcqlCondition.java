package com.covatic.serendipity.internal.cvcql.parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Part of the replacement for the bundled audience SDK: one CVCQL condition as its JSON gives it; each clause that
 * is present must be evaluated.
 */
public final class CvcqlCondition {
    private CvcqlBelongsTo belongsTo;
    @SerializedName("and")
    private List<CvcqlCondition> cvcqlAndList;
    @SerializedName("or")
    private List<CvcqlCondition> cvcqlOrList;
    @SerializedName("not")
    private CvcqlCondition cvcqlNot;
    private CvcqlHasVisited hasVisited;
    private CvcqlPassBy passBy;
    private CvcqlGender gender;
    private CvcqlAcornCode acornCode;
    private CvcqlLivesIn livesIn;
    private CvcqlSubscription subscription;
    private CvcqlConsumption consumption;
    private CvcqlPeripheral peripheral;
    private CvcqlAge age;

    public CvcqlBelongsTo getBelongsTo() {
        return belongsTo;
    }

    public List<CvcqlCondition> getCvcqlAndList() {
        return cvcqlAndList;
    }

    public List<CvcqlCondition> getCvcqlOrList() {
        return cvcqlOrList;
    }

    public CvcqlCondition getCvcqlNot() {
        return cvcqlNot;
    }

    public CvcqlHasVisited getHasVisited() {
        return hasVisited;
    }

    public CvcqlPassBy getPassBy() {
        return passBy;
    }

    public CvcqlGender getGender() {
        return gender;
    }

    public CvcqlAcornCode getAcornCode() {
        return acornCode;
    }

    public CvcqlLivesIn getLivesIn() {
        return livesIn;
    }

    public CvcqlSubscription getSubscription() {
        return subscription;
    }

    public CvcqlConsumption getConsumption() {
        return consumption;
    }

    public CvcqlPeripheral getPeripheral() {
        return peripheral;
    }

    public CvcqlAge getAge() {
        return age;
    }
}

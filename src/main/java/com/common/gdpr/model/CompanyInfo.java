/*
 * A plain holder of an ad partner's name and policy link; the options page shows the name and
 * passes the whole object to its click listener.
 */
package com.common.gdpr.model;

/**
 * An ad partner listed on the consent options page.
 */
public class CompanyInfo {
    private String name;
    private String policyUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }
}

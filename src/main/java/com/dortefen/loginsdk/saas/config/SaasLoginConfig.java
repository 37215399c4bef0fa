/*
 * Plain holder of the company-account app id, product id and UI flag, set and read through its
 * accessors.
 */
package com.dortefen.loginsdk.saas.config;

/**
 * The SaaS (company account) side of the login config.
 */
public class SaasLoginConfig {
    private String appId;
    private String productId;
    private boolean useUi;

    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductId() { return productId; }
    public void setUseUi(boolean useUi) { this.useUi = useUi; }
    public boolean isUseUi() { return useUi; }
}

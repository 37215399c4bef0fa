package com.dortefen.loginsdk.saas.model;

/**
 * A company the account belongs to; its token logs into that company.
 */
public class CompanyBean {
    private final String name;
    private final String token;

    public CompanyBean(String name, String token) {
        this.name = name;
        this.token = token;
    }

    public String getName() { return name; }
    public String getToken() { return token; }
}

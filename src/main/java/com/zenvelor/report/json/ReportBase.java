/*
 * Shared state for reports: the payload text and an attempt counter used for retries.
 */
package com.zenvelor.report.json;

public class ReportBase
{
    int attempts = 0;
    String payload="";

    public void incrementAttempts()
    {
        attempts++;
    }

    /**
     * Attempts 0 through 2 pass, so after three increments this turns false.
     */
    public boolean withinRetryLimit()
    {
        return attempts<=2;
    }

    public boolean hasAttempts()
    {
        return attempts>0;
    }

    public String getPayload()
    {
        return payload;
    }
}

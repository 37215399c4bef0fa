/*
 * Plain holder for an agent's name, id, phone and address, all null by default.
 */
package com.telnetor.sdk.order;

public class AgentModel {
    public String agentName = null;
    public String agentId = null;
    public String agentPhone = null;
    public String agentAddress = null;
}

package com.dortefen.loginsdk.model;

import java.util.ArrayList;

/**
 * What a passport answer carries for the ticket stores: a flat ticket array or accounts with
 * their tickets, and the user they belong to.
 */
public class TicketAnswerBean {
    private ArrayList<TicketBean> ticketArray;
    private ArrayList<AccountBean> cloudTickets;
    private String userId;
    private String userName;

    public ArrayList<TicketBean> getTicketArray() { return ticketArray; }
    public void setTicketArray(ArrayList<TicketBean> ticketArray) { this.ticketArray = ticketArray; }
    public ArrayList<AccountBean> getCloudTickets() { return cloudTickets; }
    public void setCloudTickets(ArrayList<AccountBean> cloudTickets) { this.cloudTickets = cloudTickets; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}

/*
 * Mutable data holder for a quit-group command. It carries a type, the group id and source, the
 * operator id and source, and a text, each with a plain getter and setter. Both sources are long
 * values, while the ids, the type and the text are strings.
 */
package com.dortefen.mobile.imlib.model.command;

public class QuitGroupCommand {

    private String type;
    private String g_id;
    private long g_source;
    private String op_id;
    private long op_source;
    private String text;

    public String getG_id() {
        return g_id;
    }

    public long getG_source() {
        return g_source;
    }

    public String getOp_id() {
        return op_id;
    }

    public long getOp_source() {
        return op_source;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public void setG_source(long g_source) {
        this.g_source = g_source;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public void setOp_source(long op_source) {
        this.op_source = op_source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}

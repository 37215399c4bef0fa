// Stand-in for the WebRTC fork's stats report value (org.wrtc, not served).
package org.wrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    /**
     * {"id":..,"type":..,"timestamp":..,"values":{name:value,...}}
     */
    public String toJson() {
        try {
            org.json.JSONObject values = new org.json.JSONObject();
            for (Value v : this.values) {
                values.put(v.name, v.value);
            }
            return new org.json.JSONObject().put("id", id).put("type", type).put("timestamp", timestamp)
                    .put("values", values).toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        // This stub leaves the timestamp out of the text, unlike WebRTC's StatsReport, whose
        // toString includes it.
        StringBuilder builder = new StringBuilder("[id: ").append(id).append(", type: ").append(type);
        for (Value v : values) {
            builder.append(", ").append(v.name).append(": ").append(v.value);
        }
        return builder.append("]").toString();
    }
}

package com.zenvelor.action;

import org.json.JSONException;

/**
 * An action whose features can be changed while it renders, and saved back into its config.
 */
public interface UpdatableAction {
    void updateFeature(String key, String value);

    boolean saveUpdateToConfig() throws JSONException;
}

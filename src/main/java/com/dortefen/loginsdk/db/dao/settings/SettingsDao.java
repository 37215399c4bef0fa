package com.dortefen.loginsdk.db.dao.settings;

/**
 * Settings records of the SDK's database; the SDK keeps none in it yet.
 */
public interface SettingsDao {
}

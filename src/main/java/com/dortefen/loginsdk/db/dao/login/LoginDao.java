package com.dortefen.loginsdk.db.dao.login;

/**
 * Login records of the SDK's database; the SDK keeps none in it yet.
 */
public interface LoginDao {
}

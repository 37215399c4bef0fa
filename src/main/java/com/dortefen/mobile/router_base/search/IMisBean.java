/*
 * Empty marker interface that declares no methods.
 */
package com.dortefen.mobile.router_base.search;

public interface IMisBean {
}

package com.zenvelor.core;

/**
 * Marks classes whose names must survive code shrinking, because they are reached by name.
 */
public interface IUnProguard {
}

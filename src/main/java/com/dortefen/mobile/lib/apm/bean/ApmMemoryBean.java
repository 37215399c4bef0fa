/*
 * Three memory readings that the evil-method trace mapping copies into string entries.
 */
package com.dortefen.mobile.lib.apm.bean;

public class ApmMemoryBean {
    public int dalvik_heap;
    public int  native_heap;
    public int vm_size;
}

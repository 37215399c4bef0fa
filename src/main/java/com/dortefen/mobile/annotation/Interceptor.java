package com.dortefen.mobile.annotation;

/**
 * 此处用于配置Router的Interceptor,比如登录拦截器，Uri跳转别人之前做登陆判断
 *
 * @see Route
 *
 */
public @interface Interceptor {
    // 优先级，代表拦截器的顺序
    int priority();
    // 拦截器/切面 的名称，可用 AOP 思想理解
    String name() default "Default";
}

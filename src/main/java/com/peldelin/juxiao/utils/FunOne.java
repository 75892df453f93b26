package com.peldelin.juxiao.utils;

/**
 * A function of one argument.
 */
public interface FunOne<T, R> {

    R apply(T t);
}

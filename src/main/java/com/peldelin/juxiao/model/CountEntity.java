/*
 * Pair of counters: a signed count and a total.
 */
package com.peldelin.juxiao.model;

public class CountEntity {

    public int signed;
    public int total;

}

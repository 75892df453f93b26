/*
 * Small clock and exception probes that write to standard output. Each check method takes one
 * reading of System.currentTimeMillis(), then a fresh reading for each comparison, and prints
 * which way the clock went. The Date getters return the current time, the print methods each write
 * "Hello" and ignore their argument, and the fail and raise methods wrap a checked Exception in a
 * RuntimeException. No method keeps state, so the methods can be called in any order.
 */
package com.peldelin.juxiao.diagnostics;

import java.util.Date;

public class ClockMonitor {

    /**
     * currentTimeMillis follows the wall clock, which can be set back, so the first branch can
     * fire. The equality branch fires when the reads fall in the same millisecond, and the else
     * branch fires otherwise. Each test takes its own reading rather than sharing one second
     * sample.
     */
    void checkClockSkew() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Same three-way comparison as checkClockSkew, printing one of its three messages.
     */
    void checkClockDrift() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Prints "Hello" whatever args holds, including null.
     */
    public static void printGreeting(String args[]) {
        System.out.println("Hello");
    }

    public static void printSalutation(String args[]) {
        System.out.println("Hello");
    }

    /**
     * The checked Exception becomes the cause, so the thrown RuntimeException's getMessage() is
     * "java.lang.Exception: Failed".
     */
    void failWithCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void failWithException() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call returns a new Date holding the current time to the millisecond.
     */
    Date getWallClock() {
        return new Date();
    }

    public static void printWelcome(String args[]) {
        System.out.println("Hello");
    }

    public static void printHeader(String args[]) {
        System.out.println("Hello");
    }

    Date getFreshDate() {
        return new Date();
    }

    Date getSnapshotDate() {
        return new Date();
    }

    /**
     * Wraps the exception the same way as failWithCause.
     */
    void raiseIssue() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getNowDate() {
        return new Date();
    }

    /**
     * Same comparison as checkClockSkew.
     */
    void checkClockJump() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void raiseAlert() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts i from 0 to 9 with an empty body and returns nothing.
     */
    void busyLoopA() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoopC() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoopE() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoopF() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoopJ() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

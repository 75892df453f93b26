/*
 * Clock-tick checks and small helpers, all writing to standard output or throwing. The checkTick
 * and verifyTick methods read currentTimeMillis() into before, compare it with fresh readings and
 * print the clock's direction. The Date getters return the present time and the static print
 * methods each write "Hello". The raise and throw methods wrap a checked Exception in a
 * RuntimeException. There is no state, so call order does not matter.
 */
package com.peldelin.juxiao.diagnostics;

import java.util.Date;

public class TickChecker {

    /**
     * Wraps the checked Exception as the cause; the RuntimeException's message becomes
     * "java.lang.Exception: Failed".
     */
    void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prints "Hello"; args is never read.
     */
    public static void printBanner(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Returns a new Date for the current time.
     */
    Date getTimeSample() {
        return new Date();
    }

    /**
     * A backwards step is possible because currentTimeMillis follows the settable wall clock.
     * Reads within one millisecond print "Time stood still!", and anything later prints the
     * forward message. Each branch takes its own fresh reading.
     */
    void checkTickDirection() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printNotice(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Same three-way comparison as checkTickDirection.
     */
    void verifyTickGap() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date getTickDate() {
        return new Date();
    }

    public static void printFarewell(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Same wrapping as raiseError.
     */
    void throwTickFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same three-way comparison as checkTickDirection.
     */
    void verifyTickOrder() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date getTickSnapshot() {
        return new Date();
    }

    public static void printSummary(String args[]) {
        System.out.println("Hello");
    }

    void raiseTickError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getTickTime() {
        return new Date();
    }

    /**
     * Same three-way comparison as checkTickDirection.
     */
    void verifyTickStatus() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Iterates i from 0 to 9 with an empty body and returns nothing.
     */
    void tickLoopB() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void tickLoopE() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void tickLoopF() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void tickLoopI() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void tickLoopJ() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

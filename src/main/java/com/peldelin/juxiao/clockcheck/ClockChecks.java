/*
 * Groups independent helpers that read the wall clock. Several return a new Date for the current
 * instant, and three compare successive System.currentTimeMillis readings and print which way time
 * moved. Others print a greeting, count through a ten-step loop, or raise a wrapped exception. No
 * fields are shared, so the methods can be called in any order.
 */
package com.peldelin.juxiao.clockcheck;

import java.util.Date;

public class ClockChecks {
    /**
     * Each Date-returning method captures the wall-clock instant of the call, to the millisecond.
     */
    Date makeDate() {
        return new Date();
    }

    /**
     * Always ends by throwing an unchecked RuntimeException whose cause is the checked "Failed"
     * Exception, so callers never return normally and need no throws clause.
     */
    void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    Date todayDate() {
        return new Date();
    }

    /**
     * Prints a fixed line; args is never read, so null is accepted.
     */
    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    Date dateStamp() {
        return new Date();
    }

    Date dateNow() {
        return new Date();
    }

    public static void hello(String[] args) {
        System.out.println("Hello");
    }

    public static void greetUser(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHi(String[] args) {
        System.out.println("Hello");
    }

    public static void wave(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each tested branch takes a fresh reading, so the branches compare different instants. With a
     * start of 1000, a second read of 1000 and a third read of 1001, the less-than test fails, the
     * equality test fails, and the forward message prints. The backward message needs the wall
     * clock to be set back, because currentTimeMillis is not monotonic.
     */
    void checkClockSkew() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockJump() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockStall() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void throwWrappedLater() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Counts i from 0 to 9 with an empty body and returns after ten iterations with no other
     * effect.
     */
    void spinOnce() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTwice() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinThrice() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinFour() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinFive() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinSix() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

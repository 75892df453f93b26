/*
 * Clock and exception probes built from plain library calls, with output going to standard output.
 * The verifyTime methods each sample System.currentTimeMillis() into sampledAt and compare it with
 * fresh readings, printing whether time went back, stood still or moved on. The Date getters
 * return the current moment, and the static greeting methods all print "Hello". The rethrow and
 * throwWrapped methods wrap a checked Exception in a RuntimeException. Nothing is stored between
 * calls.
 */
package com.peldelin.juxiao.diagnostics;

import java.util.Date;

public class ClockProbe {

    /**
     * The wall clock can be set back, which is the only way the first branch fires. Two reads in
     * the same millisecond print "Time stood still!", and any later reading prints the last
     * message.
     */
    void verifyTimeForward() {
        long sampledAt = System.currentTimeMillis();
        if (System.currentTimeMillis() < sampledAt) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == sampledAt) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Keeps the checked Exception as the cause, so the RuntimeException's message reads
     * "java.lang.Exception: Failed".
     */
    void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same three-way comparison as verifyTimeForward, despite the name.
     */
    void verifyTimeBackward() {
        long sampledAt = System.currentTimeMillis();
        if (System.currentTimeMillis() < sampledAt) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == sampledAt) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same comparison again; which message appears depends only on the readings taken.
     */
    void verifyTimeStill() {
        long sampledAt = System.currentTimeMillis();
        if (System.currentTimeMillis() < sampledAt) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == sampledAt) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * A new Date with the current time in milliseconds since the epoch.
     */
    Date getTimestamp() {
        return new Date();
    }

    Date getCreationDate() {
        return new Date();
    }

    /**
     * Ignores args and prints "Hello".
     */
    public static void sayHello(String args[]) {
        System.out.println("Hello");
    }

    public static void greet(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Same wrapping as throwWrappedFailure, so callers see an unchecked exception.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void rethrowError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void wave(String args[]) {
        System.out.println("Hello");
    }

    Date getCurrentDate() {
        return new Date();
    }

    Date getStartDate() {
        return new Date();
    }

    void rethrowProblem() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same three-way comparison as verifyTimeForward.
     */
    void verifyTimeNow() {
        long sampledAt = System.currentTimeMillis();
        if (System.currentTimeMillis() < sampledAt) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == sampledAt) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Ten empty iterations, from i = 0 to 9; the method has no result and no side effect.
     */
    void busyWaitD() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyWaitA() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyWaitB() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyWaitC() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

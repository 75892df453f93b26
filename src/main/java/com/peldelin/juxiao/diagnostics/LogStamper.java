/*
 * Timestamp, banner and failure helpers that write to standard output. The getters hand back new
 * Date objects for the current time, and the print methods all write "Hello". The raise methods
 * throw a RuntimeException wrapping a checked Exception. The check and verify methods compare a
 * first currentTimeMillis() reading with fresh ones and report the clock's direction. No fields
 * exist, so calls do not affect each other.
 */
package com.peldelin.juxiao.diagnostics;

import java.util.Date;

public class LogStamper {

    /**
     * Returns the current time as a new Date on each call.
     */
    Date getLogDate() {
        return new Date();
    }

    /**
     * Prints "Hello" and never reads args.
     */
    public static void printLogBanner(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Wraps a checked Exception so callers need no throws clause; the thrown message is
     * "java.lang.Exception: Failed" because the cause's toString becomes it.
     */
    void raiseLogError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printLogNotice(String args[]) {
        System.out.println("Hello");
    }

    void raiseLogFault() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports the clock's direction. Going back is possible because currentTimeMillis tracks the
     * adjustable wall clock. Two reads within one millisecond print "Time stood still!", and
     * otherwise the forward message prints.
     */
    void checkLogOrder() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void raiseLogFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void raiseLogIssue() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same three-way comparison as checkLogOrder.
     */
    void verifyLogTick() {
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
     * Same three-way comparison as checkLogOrder.
     */
    void verifyLogStep() {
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
     * Same three-way comparison as checkLogOrder.
     */
    void verifyLogStatus() {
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
     * Same wrapping as raiseLogError.
     */
    void raiseLogWarning() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loops i from 0 to 9 with an empty body.
     */
    void logLoopL() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void logLoopM() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * A fresh Date for the current moment.
     */
    Date getLogTimestamp() {
        return new Date();
    }

    void raiseLogProblem() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getLogStamp() {
        return new Date();
    }

    /**
     * Prints "Hello" regardless of args.
     */
    public static void printLogHeader(String args[]) {
        System.out.println("Hello");
    }

    public static void printLogFooter(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Loops i from 0 to 9 with an empty body.
     */
    void logLoopD() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

/*
 * Standalone probes with no shared state and no calls between them. Clock checks compare later
 * reads of System.currentTimeMillis with a first read and print one of three lines. Some methods
 * throw a checked Exception and rethrow it wrapped in a RuntimeException. Others return a new
 * Date, run an empty ten-pass loop, or, as static methods, print Hello.
 */
package com.peldelin.juxiao.timing2;

import java.util.Date;

public class ClockProbe {
    /**
     * Each branch reads the clock again, so the two tests compare different reads with startTime.
     * With startTime 1000, reads of 1000 and then 1001 fail both tests and print the
     * moving-forward line. currentTimeMillis follows the wall clock, so a backward adjustment can
     * reach the first branch.
     */
    void checkClockDrift() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void sayHello(String[] args) {
        // args is not read; the method prints one line.
        System.out.println("Hello");
    }

    /**
     * Same three-way check as checkClockDrift.
     */
    void checkClockStable() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The catch always rethrows, so every call ends in a RuntimeException whose cause is the
     * Exception with message Failed.
     */
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Each call returns a new Date holding the time of that call.
     */
    Date currentDate() {
        return new Date();
    }

    void checkClockForward() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    Date currentTimestamp() {
        return new Date();
    }
    /**
     * The loop has no body, so the method returns after ten passes with no effect.
     */
    void idleLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void signalFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date currentDateTime() {
        return new Date();
    }

    void countLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void triggerFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    Date currentTime() {
        return new Date();
    }

    /**
     * Same check as checkClockDrift, with the same fresh read per comparison.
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

    void failOnPurpose() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like sayHello, ignores args and prints one line.
     */
    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    void checkClockPause() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void spinLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
}

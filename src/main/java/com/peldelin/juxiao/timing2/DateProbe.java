/*
 * Independent probes with no fields. Seven methods each return a new Date of the current time.
 * Three clock checks print one of three lines from repeated reads of System.currentTimeMillis.
 * Three error methods wrap a thrown Exception in a RuntimeException, six methods run an empty
 * ten-pass loop, and sayHello prints Hello.
 */
package com.peldelin.juxiao.timing2;

import java.util.Date;

public class DateProbe {
    /**
     * The less-than and equality tests each take a fresh clock read. A read equal to startTime
     * prints the stood-still line only when it is the second read, and a clock set back before the
     * first re-read prints the first line.
     */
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
    Date nowDate() {
        return new Date();
    }

    Date todayDate() {
        return new Date();
    }

    Date stampDate() {
        return new Date();
    }

    /**
     * Every call throws, because the checked Exception is caught and rethrown as the cause of a
     * RuntimeException.
     */
    void raiseWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    Date currentMoment() {
        return new Date();
    }

    Date clockDate() {
        return new Date();
    }

    void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void signalError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Ignores args and prints one line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    Date systemDate() {
        return new Date();
    }

    void checkClockRegress() {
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
     * Returns the current time, like the other Date methods here.
     */
    Date epochDate() {
        return new Date();
    }
    void checkClockTick() {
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
     * Empty body, so it returns after ten passes with nothing changed.
     */
    void spinLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void idleLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void countLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void waitLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void tickLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    void pauseLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
}

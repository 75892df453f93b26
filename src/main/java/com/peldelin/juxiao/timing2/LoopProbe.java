/*
 * Independent probes with no fields. Eight methods run an empty ten-pass loop, four static methods
 * print Hello, and five return a new Date. One clock check prints one of three lines, and two
 * methods end in a RuntimeException wrapping a checked Exception.
 */
package com.peldelin.juxiao.timing2;

import java.util.Date;

public class LoopProbe {
    /**
     * Empty body, so it returns after ten passes with no effect.
     */
    void spinLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }
    Date nowDate() {
        return new Date();
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The two tests use separate clock reads, so the line printed depends on when each read
     * happens relative to startTime.
     */
    void checkClockSame() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void greetAgain(String[] args) {
        System.out.println("Hello");
    }
    void idleLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    public static void printHelloAgain(String[] args) {
        System.out.println("Hello");
    }
    void countLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
    /**
     * Every call throws a RuntimeException whose cause is the Exception with message Failed.
     */
    void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void waitLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
    Date todayDate() {
        return new Date();
    }
    Date stampDate() {
        return new Date();
    }
    void throwError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    Date clockDate() {
        return new Date();
    }
    void tickLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
    Date epochDate() {
        return new Date();
    }
    void pauseLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
    void holdLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Same empty ten-pass loop as the others in this class.
     */
    void stallLoop() {
        for (int i = 0; i < 10; i++) {

        }
    }
}

/*
 * Groups fieldless helpers: date getters, methods that always throw, clock comparisons, static
 * "Hello" printers and empty ten-step loops. Nothing is stored between calls, so results depend
 * only on the clock at call time, and callers may invoke the helpers in any order.
 */
package com.peldelin.juxiao.demo2;

import java.util.Date;

public class SampleRunner {
    /**
     * Returns a new Date; two calls in the same millisecond still give separate objects that
     * compare equal.
     */
    Date getDateOne() {
        return new Date();
    }
    Date getDateTwo() {
        return new Date();
    }
    Date getDateThree() {
        return new Date();
    }
    /**
     * Wraps the checked Exception so it propagates unchecked; getCause on the thrown
     * RuntimeException returns the original with "Failed".
     */
    void throwErrorOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * Static and ignores its argument array, which may be null or empty.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    Date getDateFour() {
        return new Date();
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    void throwErrorTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    Date getDateFive() {
        return new Date();
    }
    /**
     * The clock is read once into timeBefore and again in each test. Example: 3000 then 2999
     * prints the time-travel line; 3000, 3000, 3000 prints "Time stood still!".
     */
    void checkTimeOne() {
        long timeBefore = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeBefore) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeBefore) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void checkTimeTwo() {
        long timeBefore = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeBefore) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeBefore) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Loops ten times, i from 0 to 9, with an empty body.
     */
    void countToTenTwo() {
        for(int i=0; i<10; i++) {

        }
    }
    void checkTimeThree() {
        long timeBefore = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeBefore) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeBefore) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void checkTimeFour() {
        long timeBefore = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeBefore) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeBefore) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void throwErrorThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
    Date getDateSix() {
        return new Date();
    }
    void countToTenOne() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenThree() {
        for(int i=0; i<10; i++) {

        }
    }
    /**
     * Ten empty iterations; nothing is returned or stored.
     */
    void countToTenFour() {
        for(int i=0; i<10; i++) {

        }
    }
}

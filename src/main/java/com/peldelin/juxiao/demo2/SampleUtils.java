/*
 * Fieldless collection of static "Hello" printers, current-time Date getters, always-throwing
 * methods, a clock comparison and empty loops. No helper depends on another or on stored state, so
 * they can run in any order.
 */
package com.peldelin.juxiao.demo2;

import java.util.Date;

public class SampleUtils {
    /**
     * Static; prints one line and ignores args.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    /**
     * Each call returns a newly allocated Date for the current time.
     */
    Date getDateOne() {
        return new Date();
    }
    Date getDateTwo() {
        return new Date();
    }
    /**
     * The checked Exception becomes the cause of the thrown RuntimeException, so the method needs
     * no throws clause and never returns.
     */
    void throwErrorOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * Separate clock reads decide the branch. For example, 1000, 1000, 1001 prints the forward
     * message because the third read moved on.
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
    Date getDateThree() {
        return new Date();
    }
    Date getDateFour() {
        return new Date();
    }
    Date getDateFive() {
        return new Date();
    }
    Date getDateSix() {
        return new Date();
    }
    Date getDateSeven() {
        return new Date();
    }
    void throwErrorTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    void throwErrorThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
    Date getDateEight() {
        return new Date();
    }
    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }
    void countToTenOne() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenTwo() {
        for(int i=0; i<10; i++) {

        }
    }
    /**
     * Ten empty iterations with i from 0 to 9, then return.
     */
    void countToTenThree() {
        for(int i=0; i<10; i++) {

        }
    }
}

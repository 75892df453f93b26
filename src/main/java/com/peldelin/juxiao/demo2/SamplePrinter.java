/*
 * Holds stateless helpers with no fields: date getters, static "Hello" printers, always-throwing
 * methods, clock comparisons and empty loops. No method calls another, so each can be used alone
 * in any order.
 */
package com.peldelin.juxiao.demo2;

import java.util.Date;

public class SamplePrinter {
    /**
     * Allocates a fresh Date on each call, stamped with the current time.
     */
    Date getDateOne() {
        return new Date();
    }
    /**
     * Static, so it needs no instance; args is never read.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    /**
     * Always ends in a RuntimeException that wraps the checked Exception with the message
     * "Failed".
     */
    void throwErrorOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    void throwErrorTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    Date getDateTwo() {
        return new Date();
    }
    /**
     * A second read of 1001 against timeBefore 1000 fails the less-than test, and a third read of
     * 1001 fails the equality test, so the forward message prints.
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
    Date getDateFive() {
        return new Date();
    }
    Date getDateSix() {
        return new Date();
    }
    Date getDateSeven() {
        return new Date();
    }
    public static void printHelloTwo(String[] args) {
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
    void countToTenThree() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenFour() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenFive() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenSix() {
        for(int i=0; i<10; i++) {

        }
    }
    /**
     * Writes "Hello" plus a line separator to standard output.
     */
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
}

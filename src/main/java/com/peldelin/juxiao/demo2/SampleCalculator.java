/*
 * Plain class with no fields and no Android dependency, holding independent helpers: methods that
 * always throw, clock comparisons that print one of three lines, static "Hello" printers, date
 * getters and empty ten-step loops. Since no state is shared, the helpers can run in any order and
 * from any thread without setup.
 */
package com.peldelin.juxiao.demo2;

import java.util.Date;

public class SampleCalculator {
    /**
     * The checked Exception is wrapped in a RuntimeException with it as the cause, so the method
     * compiles without a throws clause and always throws.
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
    /**
     * Which line prints depends on up to three separate clock reads. Example: 2000, 2000, 2000
     * reaches the middle test and prints "Time stood still!".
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
    /**
     * Static, ignores args, prints one line.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    /**
     * A new Date at the call instant; each call returns its own object.
     */
    Date getDateOne() {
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
    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }
    void throwErrorFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }
    Date getDateTwo() {
        return new Date();
    }
    public static void printHelloSix(String[] args) {
        System.out.println("Hello");
    }
    /**
     * i runs from 0 to 9 with an empty body; the method returns with nothing changed.
     */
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
    /**
     * The same empty loop; i lives only inside this call.
     */
    void countToTenSix() {
        for(int i=0; i<10; i++) {

        }
    }
}

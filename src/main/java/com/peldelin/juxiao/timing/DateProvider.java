/*
 * A class with no fields, made of independent methods. It has Date factories that stamp the
 * current time, clock comparisons that print one of three messages, a thrower of wrapped
 * exceptions, static "Hello" printers and six empty loops. No method calls another, so results
 * never depend on call order.
 */
package com.peldelin.juxiao.timing;

import java.util.Date;

public class DateProvider {
    Date provideDate() {
        // A new object is made on each call, so a caller can change it with setTime without
        // affecting other callers' results.
        return new Date();
    }

    Date deliverDate() {
        return new Date();
    }

    Date generateDate() {
        return new Date();
    }

    void checkDateForward() {
        long start = System.currentTimeMillis();
        // This first branch fires only when the wall clock was moved back between the two reads,
        // for example start 7000 and a second read of 6500.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void failDate() {
        try {
            // The catch is the only way out. The RuntimeException's cause is the checked Exception
            // with the message "Failed".
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void verifyDate() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    /**
     * This runs the same three-read clock comparison as checkDateForward.
     */
    void inspectDate() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints the same single line as sayHello, greet and printHello, whatever args is.
     */
    public static void echoHello(String[] args) {
        System.out.println("Hello");
    }

    Date obtainDate() {
        return new Date();
    }

    void reviewDate() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // If the second read is not earlier but the clock ticks before this third read, the
            // method falls through to the forward message.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date supplyDate() {
        return new Date();
    }

    void cycleDate() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void probeDate() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void emitDate() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void churnDate() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void assessDate() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void outputDate() {
        // This loop touches no state and only counts i from 0 to 9.
        for(int i = 0 ; i < 10 ; i++){
        }
    }
}

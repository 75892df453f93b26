/*
 * Plain helper class with no fields. Three methods return a new Date for the current moment, and
 * five compare a stored clock reading with later ones and print a message. Four run empty ten-step
 * loops, three static methods print a greeting, and five always throw. Methods neither call each
 * other nor share state.
 */
package com.peldelin.juxiao.n13;

import java.util.Date;

public class DebugProbe {

    /**
     * Each call creates a separate Date at the current millisecond, so changes a caller makes to
     * it stay private to that caller.
     */
    Date getCurrentDate() {
        return new Date();
    }

    void checkTimeNow() {
        // One saved reading is checked against two fresh ones: with readings 40, 40, 41 the
        // equality test sees 41 and the last message prints.
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeRelative() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date getTimestamp() {
        return new Date();
    }

    Date getNowDate() {
        return new Date();
    }

    /**
     * Writing static public instead of public static changes nothing, since Java accepts modifiers
     * in either order; args is never read.
     */
    static public void sayHi(String[] args) {
        System.out.println("Hello");
    }

    static public void printHello(String[] args) {
        System.out.println("Hello");
    }

    static public void greet(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        // Catching and wrapping turns the checked Exception unchecked, so callers see a
        // RuntimeException whose getCause() is the original "Failed" one.
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void failWithCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void idleLoop() {
        // Runs ten empty passes with i from 0 to 9 and ends with i at 10.
        for (
                int i = 0;
                i < 10;
                ++i

                ) {
        }
    }

    void waitTicks() {
        for (
                int i = 0;
                i < 10;
                ++i

                ) {
        }
    }

    void pauseBriefly() {
        for (
                int i = 0;
                i < 10;
                ++i

                ) {
        }
    }

    void countToTen() {
        for (
                int i = 0;
                i < 10;
                ++i

                ) {
        }
    }

    void checkTimeFlow() {
        // The wall clock may be set back between readings, so start 300 followed by a reading of
        // 290 selects the first message.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeOrder() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeSequence() {
        // The middle message prints only if the third reading still lands in the same millisecond
        // as first.
        long first = System.currentTimeMillis();
        if (System.currentTimeMillis() < first) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == first) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}

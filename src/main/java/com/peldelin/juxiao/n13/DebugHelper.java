/*
 * Groups standalone helpers in a plain class with no fields: Date factories, clock checks that
 * print which way time seemed to move, counting loops, static greeters and two methods that always
 * throw. Nothing is shared between calls, so each method works alone and in any order.
 */
package com.peldelin.juxiao.n13;

import java.util.Date;

public class DebugHelper {

    /**
     * Returns a new Date for the present moment on every call, so callers never receive a shared
     * instance.
     */
    Date getNowDate() {
        return new Date();
    }

    void checkTimeFlow() {
        // The first reading is fixed, and each branch test takes its own later reading, so
        // readings 7, 7, 8 print the last message.
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeOrder() {
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeSequence() {
        long t1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The behaviour matches getNowDate.
     */
    Date getCurrentDate() {
        // Two such calls still give distinct objects and may differ by a millisecond.
        return new Date();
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

    void spinIdle() {
        // Formatting aside, this is an ordinary for loop: ten passes with an empty body, ending
        // with k at 10.
        for (int k = 0;
             k < 10;
             ++k) {
        }
    }

    void idleLoop() {
        for (int k = 0; k < 10; ++k) {
        }
    }

    void waitTicks() {
        // Same ten-pass loop; the blank line inside the parentheses does not change how it parses.
        for (
                int k = 0;
                k < 10;
                ++k

                ) {
        }
    }

    void pauseBriefly() {
        for (
                int k = 0;
                k < 10;
                ++k

                ) {
        }
    }

    void countToTen() {
        for (
                int k = 0;
                k < 10;
                ++k

                ) {
        }
    }

    void checkTimeNow() {
        // A system clock set back between readings makes the less-than test true and prints the
        // first message.
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date getTimestamp() {
        return new Date();
    }

    void compareClock() {
        long timeSnapshot = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeSnapshot) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeSnapshot) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Ignores args and prints a fixed line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        // The checked Exception is wrapped in a RuntimeException, so the method needs no throws
        // clause and never returns normally.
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

    /**
     * Static, so it runs without a DebugHelper instance; args is never read.
     */
    public static void sayHi(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }
}

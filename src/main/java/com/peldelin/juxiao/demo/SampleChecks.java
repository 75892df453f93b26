/*
 * Holds small standalone methods: some wrap a thrown checked exception in an unchecked one, some
 * print a fixed greeting, some run an empty ten-step loop, and one compares successive clock
 * readings. None of them calls another or shares state.
 */
package com.peldelin.juxiao.demo;

public class SampleChecks {
    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The checked Exception becomes the cause of a RuntimeException, so callers need no
            // throws clause and the "Failed" message stays reachable through getCause().
            throw new RuntimeException(e);
        }
    }


    void raiseFailureSecond() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void raiseFailureThird() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The args array is never read; each call prints the same line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloSecond(String[] args) {
        System.out.println("Hello");
    }


    void checkClockDirection() {
        // Each branch condition reads the clock again, so the two tests can see different values.
        // With time 1000, a second read of 1000 fails the first test, and a third read of 1001
        // then fails the equality test and prints the forward message.
        long time = System.currentTimeMillis();

        if (System.currentTimeMillis() < time) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis()== time) {
            System.out.println("Time stood still!");
        }
        else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void sayHelloThird(String[] args) {
        System.out.println("Hello");
    }


    void raiseFailureFourth() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void raiseFailureFifth() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void spinTenTimesOne() {
        // The loop body is empty, so the method only counts i from 0 to 9 and returns.
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesTwo() {
        for (int i = 0; i < 10; i++) {
        }
    }


    void spinTenTimesThree() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesFour() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesFive() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesSix() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesSeven() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesEight() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesNine() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesTen() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTenTimesEleven() {
        for (int i = 0; i < 10; i++) {
        }
    }

}

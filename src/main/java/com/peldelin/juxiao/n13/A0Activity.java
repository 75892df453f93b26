/*
 * Puts one layout on screen when the activity is created. Every other method stands alone, touches
 * no fields and calls no other. The clock checks print one of three messages, the counting loops
 * finish after ten steps, and the static methods print a fixed greeting. The three failure methods
 * always throw an unchecked exception wrapping a checked one.
 */
package com.peldelin.juxiao.n13;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class A0Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run before the activity's own setup, so this
        // call stays first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_n13_activity_a0);
    }

    /**
     * Each call builds a fresh Date holding the current time in milliseconds, so a caller can
     * mutate its copy without affecting another.
     */
    Date getNowDate() {
        return new Date();
    }

    Date getCurrentDate() {
        return new Date();
    }

    void checkTimeFlow() {
        // One reading is kept and each comparison below takes a new one; readings 1000, 1000, 1001
        // skip the first two branches and print the last message.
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

    void checkTimeNow() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void spinIdle() {
        // Ten increments with no other effect; k is 10 when the loop exits and is discarded on
        // return.
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void idleLoop() {
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void waitTicks() {
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void pauseBriefly() {
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    /**
     * The args array is never read, and since the name is not main the JVM will not use this as a
     * program entry point.
     */
    public static void sayHi(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void announce(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloAgain(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        // The checked exception is caught at once and rethrown wrapped, so the method never
        // returns normally and needs no throws clause; getCause() on the result gives the original
        // "Failed" exception.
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
}

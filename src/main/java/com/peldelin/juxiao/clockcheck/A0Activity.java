/*
 * Two consecutive wall-clock reads are compared to print whether time went back, stood still or
 * moved forward, inside an activity that only sets its layout on creation. The other methods print
 * a fixed greeting, return the current time as a Date, throw a wrapped failure, or count to ten
 * and discard the result. No method reads or writes fields, so they share no state and can be
 * called in any order.
 */
package com.peldelin.juxiao.clockcheck;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class A0Activity extends Activity {


    /**
     * Sets the layout once the framework has restored the base state, so views exist only after
     * this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_u20_activity_a0);
    }

    /**
     * Reads System.currentTimeMillis twice back to back. Because that clock follows the device
     * wall clock, now < start happens only if the clock is set back between the reads. Equal
     * values are common, because both reads usually fall in the same millisecond.
     */
    void checkClockForward() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        // The three branches cover every ordering of two longs, so exactly one line is printed per
        // call.
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockBackward() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Each call builds a new Date holding the moment of the call, so two calls can return
     * different values.
     */
    Date currentDate() {
return new Date();    }

    /**
     * The args array is never read, so null or empty input still prints the same line.
     */
    public static void printGreeting(String[] args) {
System.out.println("Hello"); }

    Date currentTimestamp() {
return new Date();    }

    /**
     * Same two reads and three-way comparison as checkClockForward.
     */
    void checkClockStill() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printWelcome(String[] args) {
System.out.println("Hello"); }

    /**
     * Always throws; callers catch an unchecked RuntimeException whose getCause() is a checked
     * Exception with message "Failed".
     */
    void throwWrapped() {
 throw new RuntimeException(new Exception("Failed")); }

    void checkClockMixed() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockDrift() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date currentInstant() {
return new Date();    }

    public static void printFarewell(String[] args) {
System.out.println("Hello"); }

    void failWithWrapped() {
 throw new RuntimeException(new Exception("Failed")); }

    void checkClockSkew() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date currentDateValue() {
return new Date();    }

    public static void printSalute(String[] args) {
System.out.println("Hello"); }

    void checkClockJitter() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        if (now < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (now == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The loop body is empty, so the only effect is the ten iterations themselves.
     */
    void countToTen() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Same ten empty iterations as countToTen.
     */
    void spinLoop() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Same ten empty iterations as countToTen.
     */
    void spinCounter() {
 for (int i = 0; i < 10; i++) {} }
}

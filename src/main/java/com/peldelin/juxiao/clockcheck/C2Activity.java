/*
 * An activity that sets its layout on creation and holds a group of stateless helpers. The
 * checkClock methods compare two back-to-back wall-clock reads and print one of three lines, and
 * the print methods output "Hello". The current* methods return a fresh Date, the throw methods
 * raise a wrapped exception, and the count methods run a ten-step empty loop.
 */
package com.peldelin.juxiao.clockcheck;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class C2Activity extends Activity {


    /**
     * The layout is attached after super.onCreate, so view lookups are valid only after this
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_u20_activity_c2);
    }

    /**
     * Every call throws a RuntimeException whose cause is a checked Exception with message
     * "Failed".
     */
    void raiseFailure() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Two wall-clock reads a moment apart. now < start needs a backward clock adjustment between
     * them, and now == start means both reads landed in one millisecond.
     */
    void checkClockOrder() {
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

    void throwFault() {
 throw new RuntimeException(new Exception("Failed")); }

    void throwWrapper() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Prints "Hello" whatever args holds, including null.
     */
    public static void printAlpha(String[] args) {
System.out.println("Hello"); }

    /**
     * Returns a new Date for the moment of the call.
     */
    Date currentDateStamp() {
return new Date();    }

    public static void printBeta(String[] args) {
System.out.println("Hello"); }

    void throwChained() {
 throw new RuntimeException(new Exception("Failed")); }

    void checkClockPace() {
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

    void checkClockBeat() {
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

    Date currentDateTime() {
return new Date();    }

    Date currentDateTick() {
return new Date();    }

    Date currentDateTock() {
return new Date();    }

    public static void printGamma(String[] args) {
System.out.println("Hello"); }

    /**
     * Counts i from 0 to 9 with an empty body, so nothing observable happens.
     */
    void countOnce() {
 for (int i = 0; i < 10; i++) {} }

    void countTwice() {
 for (int i = 0; i < 10; i++) {} }

    void countThrice() {
 for (int i = 0; i < 10; i++) {} }

    void countFourth() {
 for (int i = 0; i < 10; i++) {} }

    void countFifth() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Same empty ten-step loop as countOnce.
     */
    void countSixth() {
 for (int i = 0; i < 10; i++) {} }
}

/*
 * An activity that inflates its own layout and carries the same kinds of stateless helpers as the
 * other clock-check activities. These are wall-clock comparisons that print one of three lines,
 * printers of a fixed "Hello", methods returning a fresh Date, and methods that always throw a
 * wrapped exception. None of them touch instance state.
 */
package com.peldelin.juxiao.clockcheck;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class B1Activity extends Activity {


    /**
     * Calls super first so the base activity is set up before the layout is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_u20_activity_b1);
    }

    /**
     * Like every print method here, it ignores args and prints "Hello".
     */
    public static void printHeader(String[] args) {
System.out.println("Hello"); }

    public static void printFooter(String[] args) {
System.out.println("Hello"); }

    /**
     * Takes two immediate readings of the wall clock. The first branch runs only if the clock was
     * set backwards between them, and equal readings within the same millisecond print the middle
     * message.
     */
    void checkClockAhead() {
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
     * Always throws; the checked Exception travels as the cause of an unchecked RuntimeException,
     * so no throws clause is needed.
     */
    void throwWrappedB() {
 throw new RuntimeException(new Exception("Failed")); }

    void failFast() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Returns a new Date set to the time of the call.
     */
    Date currentDate() {
return new Date();    }

    public static void printNotice(String[] args) {
System.out.println("Hello"); }

    void raiseError() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Identical comparison to checkClockAhead.
     */
    void checkClockTick() {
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

    void checkClockLapse() {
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

    Date currentTimestamp() {
return new Date();    }

    public static void printBanner(String[] args) {
System.out.println("Hello"); }

    public static void printSummary(String[] args) {
System.out.println("Hello"); }

    public static void printDetail(String[] args) {
System.out.println("Hello"); }

    Date currentStamp() {
return new Date();    }

    void rethrowFailure() {
 throw new RuntimeException(new Exception("Failed")); }

    Date currentMoment() {
return new Date();    }

    public static void printTrailer(String[] args) {
System.out.println("Hello"); }

    /**
     * Runs ten empty iterations and produces no result.
     */
    void spinTimes() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Returns a new Date per call, like currentDate.
     */
    Date currentTimeValue() {
return new Date();    }
}

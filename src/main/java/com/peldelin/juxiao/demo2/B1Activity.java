/*
 * Sets its own layout in onCreate and otherwise holds independent helpers of five kinds: static
 * printers, throwing methods, clock checks, empty loops and date getters. No field links them, and
 * no method calls another, so they can be called in any order.
 */
package com.peldelin.juxiao.demo2;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class B1Activity extends Activity{
    /**
     * The superclass call comes first, as Android requires, then the content view is set from this
     * activity's layout resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_m12_activity_b1);
    }
    /**
     * Static, so it needs no activity instance; args is ignored, even when null, and one line goes
     * to standard output.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
    /**
     * Wraps the checked Exception in a RuntimeException with the original as its cause; every call
     * ends by throwing.
     */
    void throwErrorOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * Each comparison reads the clock afresh. For example, reads of 1000 then 999 take the first
     * branch and print the time-travel line, which only a clock set backwards between reads
     * produces.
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
     * Steps i through 0..9 with an empty body and returns without output or state change.
     */
    void countToTenOne() {
        for(int i=0; i<10; i++) {

        }
    }
    /**
     * Returns a new Date at the call time; callers may change it without affecting later calls.
     */
    Date getDateOne() {
        return new Date();
    }
    void countToTenTwo() {
        for(int i=0; i<10; i++) {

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
     * Reads of 5000, 5000 and 5000 fall to the middle branch and print "Time stood still!",
     * because the second and third reads match timeBefore.
     */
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
    void checkTimeThree() {
        long timeBefore = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeBefore) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeBefore) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }
    void countToTenThree() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenFour() {
        for(int i=0; i<10; i++) {

        }
    }
    void checkTimeFour() {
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
     * Same empty ten-step loop as the others; i is local, so repeated calls share nothing.
     */
    void countToTenFive() {
        for(int i=0; i<10; i++) {

        }
    }
}

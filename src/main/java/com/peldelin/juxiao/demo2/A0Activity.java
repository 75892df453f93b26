/*
 * Sets a layout in onCreate and also holds standalone helpers: date getters, methods that always
 * throw, clock comparisons that print a message, static "Hello" printers and empty ten-step loops.
 * No field is declared, so the helpers share no state, and onCreate calls none of them.
 */
package com.peldelin.juxiao.demo2;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class A0Activity extends Activity{
    /**
     * Android requires the superclass onCreate to run before the content view is set from the
     * layout resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_m12_activity_a0);
    }
    /**
     * Each call allocates a new Date holding the clock at that moment, so two calls give distinct
     * objects.
     */
    Date getDateOne() {
        return new Date();
    }
    Date getDateTwo() {
        return new Date();
    }
    /**
     * The checked Exception is caught at once and wrapped, so callers get a RuntimeException whose
     * cause carries "Failed" and no throws clause is needed; the method never returns normally.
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
    void throwErrorThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    void throwErrorFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * The clock is read up to three times. For example, reads of 1000, 1000 and 1001 skip the
     * first branch, fail the equality test on the third read and print the forward message.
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
    Date getDateThree() {
        return new Date();
    }
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    Date getDateFour() {
        return new Date();
    }
    void throwErrorFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
    Date getDateFive() {
        return new Date();
    }
    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }
    Date getDateSix() {
        return new Date();
    }
    public static void printHelloSix(String[] args) {
        System.out.println("Hello");
    }
    /**
     * The body is empty, so the loop only steps i from 0 to 9 and returns without output.
     */
    void countToTenOne() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenTwo() {
        for(int i=0; i<10; i++) {

        }
    }
}

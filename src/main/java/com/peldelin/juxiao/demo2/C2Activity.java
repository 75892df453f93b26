/*
 * Sets its layout in onCreate and otherwise holds unrelated helpers that print, throw, read the
 * clock, return dates or loop ten times with empty bodies. The class declares no field, so the
 * helpers share no state and may run in any order.
 */
package com.peldelin.juxiao.demo2;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class C2Activity extends Activity{
    /**
     * Calls the superclass onCreate before setting the content view, which Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_m12_activity_c2);
    }
    /**
     * Static and ignores args; the output is a single "Hello" line on standard output.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }
    /**
     * Returns a newly allocated Date set to the time of the call.
     */
    Date getDateOne() {
        return new Date();
    }
    Date getDateTwo() {
        return new Date();
    }
    /**
     * The clock is read again in each test. With reads of 1000, 1000 and 1001, the last read
     * differs, so the else branch prints the forward message.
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
     * Callers see a RuntimeException whose cause is the checked Exception carrying "Failed"; the
     * method never completes normally.
     */
    void throwErrorOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }
    void throwErrorTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    Date getDateThree() {
        return new Date();
    }
    void throwErrorThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }
    public static void printHelloSix(String[] args) {
        System.out.println("Hello");
    }
    void countToTenOne() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenTwo() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenThree() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenFour() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenFive() {
        for(int i=0; i<10; i++) {

        }
    }
    void countToTenSix() {
        for(int i=0; i<10; i++) {

        }
    }
    /**
     * The loop runs ten times with an empty body and leaves no result.
     */
    void countToTenSeven() {
        for(int i=0; i<10; i++) {

        }
    }
}

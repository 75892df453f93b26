/*
 * A plain helper class with the same stateless utilities as the clock-check activities, but no
 * Android dependency. It returns fresh Dates, prints "Hello", throws wrapped exceptions, compares
 * two wall-clock reads and runs empty counting loops.
 */
package com.peldelin.juxiao.clockcheck;

import java.util.Date;

/**
 * Has no fields, so any instance behaves the same.
 */
public class DemoHelper {
    /**
     * Returns a new Date for the time of each call.
     */
    Date currentDate() {
return new Date();    }

    Date currentTime() {
return new Date();    }

    /**
     * Ignores args and prints "Hello".
     */
    public static void printHello(String[] args) {
System.out.println("Hello"); }

    public static void printHi(String[] args) {
System.out.println("Hello"); }

    /**
     * Always throws a RuntimeException wrapping a checked Exception with message "Failed".
     */
    void throwLoud() {
 throw new RuntimeException(new Exception("Failed")); }

    public static void printWelcome(String[] args) {
System.out.println("Hello"); }

    void throwQuiet() {
 throw new RuntimeException(new Exception("Failed")); }

    public static void printGoodbye(String[] args) {
System.out.println("Hello"); }

    void throwSilent() {
 throw new RuntimeException(new Exception("Failed")); }

    public static void printFarewell(String[] args) {
System.out.println("Hello"); }

    Date currentStamp() {
return new Date();    }

    public static void printSalute(String[] args) {
System.out.println("Hello"); }

    void throwBoom() {
 throw new RuntimeException(new Exception("Failed")); }

    public static void printCheers(String[] args) {
System.out.println("Hello"); }

    /**
     * Prints one of three lines depending on how a second currentTimeMillis read compares to the
     * first. A backward wall-clock change between the reads is the only way to reach the first
     * branch.
     */
    void checkClockNow() {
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
     * Ten iterations with no body and no result.
     */
    void countLoop() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Same two-read comparison as checkClockNow.
     */
    void checkClockStep() {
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

    void throwFinal() {
 throw new RuntimeException(new Exception("Failed")); }

    Date currentDateMark() {
return new Date();    }

    /**
     * Throws the same wrapped exception as throwLoud.
     */
    void throwLast() {
 throw new RuntimeException(new Exception("Failed")); }
}

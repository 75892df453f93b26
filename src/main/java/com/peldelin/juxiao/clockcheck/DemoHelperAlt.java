/*
 * A stateless helper with the same kinds of members as DemoHelper. Each method either creates a
 * Date for the current moment, prints "Hello", throws a RuntimeException wrapping a checked
 * "Failed" Exception, compares two wall-clock reads, or loops ten times with an empty body.
 */
package com.peldelin.juxiao.clockcheck;

import java.util.Date;

public class DemoHelperAlt {
    /**
     * Returns a new Date for the moment of the call.
     */
    Date currentDate() {
return new Date();    }

    /**
     * Always throws, with the checked Exception as the cause of the RuntimeException.
     */
    void throwBravo() {
 throw new RuntimeException(new Exception("Failed")); }

    public static void printAlphaAlt(String[] args) {
System.out.println("Hello"); }

    void throwDelta() {
 throw new RuntimeException(new Exception("Failed")); }

    void throwEcho() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Prints exactly one line. It goes backwards only after a wall-clock adjustment between the
     * reads, and stands still when both reads share a millisecond.
     */
    void checkClockFox() {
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

    public static void printBravo(String[] args) {
System.out.println("Hello"); }

    /**
     * Returns a new Date like currentDate.
     */
    Date newDate() {
return new Date();    }

    void throwJuliet() {
 throw new RuntimeException(new Exception("Failed")); }

    Date createDate() {
return new Date();    }

    public static void printCharlie(String[] args) {
System.out.println("Hello"); }

    void throwLima() {
 throw new RuntimeException(new Exception("Failed")); }

    Date nowDate() {
return new Date();    }

    void throwOscar() {
 throw new RuntimeException(new Exception("Failed")); }

    /**
     * Same comparison as checkClockFox.
     */
    void checkClockPapa() {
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
     * Ten empty iterations and no effect beyond them.
     */
    void spinLoop() {
 for (int i = 0; i < 10; i++) {} }

    void idleLoop() {
 for (int i = 0; i < 10; i++) {} }

    void countLoop() {
 for (int i = 0; i < 10; i++) {} }

    void busyLoop() {
 for (int i = 0; i < 10; i++) {} }

    /**
     * Same ten empty iterations as spinLoop.
     */
    void emptyLoop() {
 for (int i = 0; i < 10; i++) {} }
}

/*
 * Four static methods print "Hello" and ignore their arguments. The rest return new Dates, print
 * which way the clock moved, throw a wrapped failure, or loop ten times doing nothing. The class
 * has no fields, so no method depends on another's effects.
 */
package com.peldelin.juxiao.timing;

import java.util.Date;

public class GreetingHelper {
    public static void sayHello(String[] args) {
        // Output goes through System.out, which on Android ends up in logcat.
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    Date greetingDate() {
        // Date's no-argument constructor takes System.currentTimeMillis(), so this value matches
        // what the clock checks would read at that same moment.
        return new Date();
    }

    void checkGreeting() {
        long start = System.currentTimeMillis();
        // Comparing against later reads shows only the direction of change, not how much time
        // passed. A single millisecond tick moves the result from "still" to "forward".
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date issueDate() {
        return new Date();
    }

    Date storeDate() {
        return new Date();
    }

    void failGreeting() {
        try {
            // Nothing between the throw and the catch can fail any other way, so the result is
            // fixed: a RuntimeException whose cause has the message "Failed".
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void crashGreeting() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void abortGreeting() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void verifyGreeting() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void probeGreeting() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void echoHello(String[] args) {
        System.out.println("Hello");
    }

    Date pickGreetingDate() {
        return new Date();
    }

    Date sampleGreetingDate() {
        return new Date();
    }

    void errorGreeting() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like the fail methods, this always throws a RuntimeException wrapping Exception("Failed").
     */
    void throwGreeting() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This only runs ten empty iterations.
     */
    void spinGreeting() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleGreeting() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void waitGreeting() {
        // Same empty loop as idleGreeting; it ends once i reaches 10.
        for(int i = 0 ; i < 10 ; i++){
        }
    }
}

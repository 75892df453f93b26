/*
 * A class without state that collects Date factories for the current time and clock checks that
 * print whether time moved back, stood still or moved forward. It also has methods that end by
 * throwing a wrapped "Failed" exception, a static "Hello" printer and four empty loops. Nothing is
 * shared, and no method calls another.
 */
package com.peldelin.juxiao.timing;

import java.util.Date;

public class TimeProbe {
    Date probeDate() {
        // Returns a new Date at once with no caching, so repeated calls can give different values,
        // spaced by the time between the calls.
        return new Date();
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    Date takeDate() {
        return new Date();
    }

    Date snapDate() {
        return new Date();
    }

    void failProbe() {
        // The Exception is caught locally, so the method needs no throws clause. Callers must
        // catch RuntimeException to get past it.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void checkProbe() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // With start at 3000, a second read of 3000 and a third of 3000, this line prints. A
            // third read of 3001 prints the forward message instead.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void abortProbe() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void crashProbe() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date dateOf() {
        return new Date();
    }

    Date markDate() {
        return new Date();
    }

    void inspectProbe() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date readProbe() {
        return new Date();
    }

    void errorProbe() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void verifyProbe() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date streamDate() {
        return new Date();
    }

    Date lastDate() {
        return new Date();
    }

    void spinProbe() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleProbe() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void loopProbe() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void pauseProbe() {
        // Ten empty iterations; like spinProbe, idleProbe and loopProbe, it simply returns.
        for(int i = 0 ; i < 10 ; i++){
        }
    }
}

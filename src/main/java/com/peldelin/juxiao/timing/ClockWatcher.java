/*
 * A plain class with no fields whose methods each work alone. The clock checks read
 * System.currentTimeMillis up to three times and print whether time went back, held still or moved
 * forward. The failure methods end by throwing a RuntimeException that wraps Exception("Failed").
 * The Date methods return a new current-time Date, the static methods print "Hello", and one loop
 * has no visible effect. Nothing is shared between the methods, so instances are interchangeable
 * and calls need no order.
 */
package com.peldelin.juxiao.timing;

import java.util.Date;

public class ClockWatcher {
    /**
     * Wrapping in RuntimeException keeps the signature free of a throws clause. Callers that catch
     * Exception still see it, and getCause() returns the original.
     */
    void failWatch() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date watchDate() {
        // The Date is fixed at the time it is built. A later call gives a later value, or an
        // earlier one if the clock was set back in between.
        return new Date();
    }

    void crashWatch() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date watchStamp() {
        return new Date();
    }

    void abortWatch() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void checkWatchForward() {
        long start = System.currentTimeMillis();
        // There are only three outcomes. The second read is compared with start first, and only
        // when it is not smaller is a third read compared for equality.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // This branch is also taken when the second read equalled start but the third did not,
            // for example start 2000, then 2000, then 2001.
            System.out.println("Ok, time still moving forward");
        }
    }

    void verifyWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * args is ignored, and the output always goes to System.out followed by a line separator.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    void inspectWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    void probeWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void errorWatch() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void assessWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void ensureWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void trackWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Like failWatch, this never completes normally, whatever the state of the clock.
     */
    void stopWatch() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void reviewWatch() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date latestWatch() {
        return new Date();
    }

    void idleWatch() {
        // Ten passes with an empty body; i exists only inside the loop.
        for(int i = 0 ; i < 10 ; i++){
        }
    }

}

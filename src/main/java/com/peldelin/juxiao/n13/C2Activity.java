/*
 * Shows its own layout once created. It also carries eight clock checks, three counting loops, six
 * static greeters and three failure methods, which share no fields and never call each other. Each
 * clock check stores one reading, then compares later readings against it to pick one of three
 * printed messages. The loops leave no result, the greeters ignore their argument, and the failure
 * methods never return normally.
 */
package com.peldelin.juxiao.n13;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

public class C2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must precede setContentView here, as Android requires the base setup to
        // run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_n13_activity_c2);
    }

    /**
     * start is read once, but each comparison reads the clock again. Equality holds only if that
     * later reading falls in the same millisecond.
     */
    void checkTimeFlow() {
        // The else-if reads the clock a third time, so a second reading equal to start does not
        // decide the branch: readings 500, 500, 501 end in the last message.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeOrder() {
        // System time can be adjusted backwards, which makes the first branch reachable; e.g.
        // before is 2000 and the next reading is 1990 after a clock change.
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeSequence() {
        long t1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeNow() {
        long t0 = System.currentTimeMillis();
        if (System.currentTimeMillis() < t0) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t0) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void compareClock() {
        // Only a strictly earlier second reading picks the first message; any third reading other
        // than timeSnapshot, earlier or later, falls through to the last one.
        long timeSnapshot = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeSnapshot) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeSnapshot) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeRelative() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void inspectClock() {
        long timeSnapshot = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeSnapshot) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeSnapshot) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void verifyClock() {
        long timeSnapshot = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeSnapshot) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeSnapshot) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void idleLoop() {
        // Inside the loop k runs 0 through 9; it exits at 10 and the local is dropped on return.
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void waitTicks() {
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void pauseBriefly() {
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    /**
     * The parameter is ignored and the name is not main, so the JVM does not treat this as an
     * entry point; each call prints one line.
     */
    public static void sayHi(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void announce(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        // Wrapping makes the checked exception unchecked, so no throws clause is needed and the
        // method never completes normally; the original is available through getCause().
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }
}

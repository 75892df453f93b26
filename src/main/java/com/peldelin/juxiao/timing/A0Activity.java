/*
 * An activity that inflates its own layout in onCreate and holds a set of helpers with no shared
 * state. Some return a new Date, some read the wall clock and print which way it moved, some
 * always throw, static ones print "Hello", and others run empty ten-step loops. None of the
 * helpers calls another, so they need no call order.
 */
package com.peldelin.juxiao.timing;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class A0Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_t19_activity_a0);
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The checked Exception is caught straight away and wrapped, so no throws clause is needed.
     * Callers get an unchecked RuntimeException whose cause carries the message "Failed".
     */
    void failWithError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date currentDate() {
        // Each call allocates a new Date holding the current time in milliseconds, so two calls
        // never share an instance.
        return new Date();
    }

    void checkClockForward() {
        long start = System.currentTimeMillis();
        // This makes up to three clock reads: start, one here, and one more for the equality test.
        // With start 1000, a read of 1000 here and 1001 on the next read, neither the earlier nor
        // the equal branch matches, and the forward message prints.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date nowDate() {
        return new Date();
    }

    void verifyClockForward() {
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

    Date timestamp() {
        return new Date();
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date snapshotDate() {
        return new Date();
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void triggerError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date dateNow() {
        return new Date();
    }

    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date dateValue() {
        return new Date();
    }

    Date freshDate() {
        return new Date();
    }

    void spinOnce() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleWait() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void pauseBriefly() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    /**
     * The body is empty, so the only effect is ten increments of a local counter.
     */
    void delayLoop() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }
}

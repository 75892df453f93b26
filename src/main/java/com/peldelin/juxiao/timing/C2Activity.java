/*
 * An activity that inflates its layout and adds helpers without state, in four groups. These are
 * clock comparisons that print a verdict to standard output, methods that wrap and rethrow a
 * failure, static "Hello" printers that ignore their argument, and seven empty ten-step loops.
 * There are no fields, and none of the helpers calls another, so each can be invoked in any order
 * or not at all. Unlike the other activities here, it has no methods that return a Date.
 */
package com.peldelin.juxiao.timing;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

public class C2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is called first, as Activity requires. If it is left out, the framework
        // throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_t19_activity_c2);
    }


    void failTask() {
        // The Exception is created and caught in the same try, so the catch always runs and the
        // method can only end by throwing a RuntimeException.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void checkTimeForward() {
        long start = System.currentTimeMillis();
        // Example: with start at 5000 and this read at 4990 after the clock was set back, the
        // travelling message prints and the third read is never made.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * This method is static and needs no instance, so it can run without the activity ever being
     * created.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    void verifyForward() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkStill() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void ensureForward() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void crashNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void inspectClock() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void probeClock() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void abortRun() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void assessClock() {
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
     * The body is empty over ten steps, so the method returns with no output and changes no field.
     */
    void idleOne() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleTwo() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleThree() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleFour() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleFive() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    void idleSix() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }

    /**
     * Same as idleOne: the counter is local and is discarded on return.
     */
    void idleSeven() {
        for(int i = 0 ; i < 10 ; i++){
        }
    }
}

/*
 * Shows its own layout once created, and the remaining methods are self-contained and share no
 * state. The Date getters each build a new current-time Date, and the clock checks compare a
 * stored reading with later ones. The loops count to ten, and two static greeters print a fixed
 * line. Six failure methods throw a RuntimeException around a checked Exception.
 */
package com.peldelin.juxiao.n13;

import android.app.Activity;
import android.os.Bundle;

import com.peldelin.juxiao.R;

import java.util.Date;

public class B1Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before any setup here; skipping it makes Android throw
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._target_com_peldelin_juxiao_n13_activity_b1);
    }

    /**
     * A new object per call: two calls a millisecond apart hold different times, and neither
     * shares state with the other.
     */
    Date getNowDate() {
        return new Date();
    }

    void checkTimeFlow() {
        // currentTimeMillis follows the wall clock, which can be set back, so the less-than test
        // can pass and print the first message.
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkTimeOrder() {
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < now) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == now) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date getCurrentDate() {
        return new Date();
    }

    Date getTimestamp() {
        return new Date();
    }

    Date getStartDate() {
        return new Date();
    }

    Date getEndDate() {
        return new Date();
    }

    void spinIdle() {
        // Ten passes that only raise k; the method returns nothing and leaves no trace.
        int k = 0;
        while (k < 10) {
            ++k;
        }
    }

    void idleLoop() {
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
     * Ignores args and prints the same line on every call.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        // Throwing and catching in one place turns the checked Exception into an unchecked one, so
        // callers get a RuntimeException whose cause carries the message "Failed".
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void wrapFailure() {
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

    void failWithCause() {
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

    void signalFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    Date getCreatedDate() {
        return new Date();
    }
}

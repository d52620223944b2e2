/*
 * Checked exception with an empty constructor and one taking a message.
 */
package com.google.android.b.a;

@SuppressWarnings("serial")
public class u extends Exception {
    public u() {
    }

    public u(String msg) {
        super(msg);
    }
}

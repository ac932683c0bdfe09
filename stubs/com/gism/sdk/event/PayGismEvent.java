/* Stand-in for Gism's pay event. */
package com.gism.sdk.event;

public class PayGismEvent {
    public final float amount;

    public PayGismEvent(float amount) {
        this.amount = amount;
    }
}

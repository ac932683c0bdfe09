/* Stand-in for Gism's register event. */
package com.gism.sdk.event;

public class RegisterGismEvent {
    public final String type;

    public RegisterGismEvent(String type) {
        this.type = type;
    }
}

/* Stand-in for Gism's event builders. */
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

public class GismEventBuilder {
    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static class RegisterBuilder {
        private String type = "";

        /**
         * Success flags are dropped here and in isPaySuccess, while Gism's events carry them.
         */
        public RegisterBuilder isRegisterSuccess(boolean success) {
            return this;
        }

        public RegisterBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(type);
        }
    }

    public static class PayBuilder {
        private float amount;

        public PayBuilder isPaySuccess(boolean success) {
            return this;
        }

        public PayBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(amount);
        }
    }
}

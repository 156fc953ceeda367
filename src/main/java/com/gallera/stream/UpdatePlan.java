/*
 * Immutable value of five ints named mode, intervalH, hour, minute and dow, compared field by
 * field, and hashed and printed over all five.
 */
package com.gallera.stream;

import androidx.work.OperationKt$$ExternalSyntheticLambda0;

public final class UpdatePlan {
    public final int mode;
    public final int intervalH;
    public final int hour;
    public final int minute;
    public final int dow;

    public UpdatePlan(int mode, int intervalH, int hour, int minute, int dow){
        this.mode=mode; this.intervalH=intervalH; this.hour=hour; this.minute=minute; this.dow=dow;
    }

    /**
     * Checks the fields in declaration order and returns false at the first mismatch, so two plans
     * are equal only when all five ints match.
     */
    public final boolean equals(Object obj){
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof UpdatePlan)) {
            return false;
        }
        UpdatePlan updatePlan = (UpdatePlan) obj;
        if(this.mode != updatePlan.mode) {
            return false;
        }
        if(this.intervalH != updatePlan.intervalH) {
            return false;
        }
        if(this.hour != updatePlan.hour) {
            return false;
        }
        if(this.minute != updatePlan.minute) {
            return false;
        }
        return this.dow == updatePlan.dow;
    }

    /**
     * Seeds the hash with Integer.hashCode(mode) * 31, which is mode * 31, folds intervalH, hour
     * and minute in through the m helper, then adds dow; a new field must join both this chain and
     * equals.
     */
    public final int hashCode() {
        return Integer.hashCode(this.dow) + OperationKt$$ExternalSyntheticLambda0.m(this.minute, OperationKt$$ExternalSyntheticLambda0.m(this.hour, OperationKt$$ExternalSyntheticLambda0.m(this.intervalH, Integer.hashCode(this.mode) * 31, 31), 31), 31);
    }

    public final String toString() {
        StringBuilder builder = OperationKt$$ExternalSyntheticLambda0.m_3(this.mode, this.intervalH, "UpdatePlan(mode=", ", intervalH=", ", hour=");
        builder.append(this.hour);
        builder.append(", minute=");
        builder.append(this.minute);
        builder.append(", dow=");
        builder.append(this.dow);
        builder.append(")");
        return builder.toString();
    }
}

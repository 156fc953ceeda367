/*
 * Immutable value holding an update's name, APK URL and notes, with equality, hashing and a text
 * form all built from those three strings.
 */
package com.gallera.stream;

import androidx.work.OperationKt$$ExternalSyntheticLambda0;

public final class UpdateInfo {
    public final String name;
    public final String apkUrl;
    public final String notes;

    public UpdateInfo(String name, String apkUrl, String notes){
        this.name=name; this.apkUrl=apkUrl; this.notes=notes;
    }

    /**
     * Equal when it is the same object or another UpdateInfo whose three strings all match by
     * String.equals; a null field on this side would throw NullPointerException on the call.
     */
    public final boolean equals(Object obj){
        if (this != obj) {
            if (obj instanceof UpdateInfo) {
                UpdateInfo other = (UpdateInfo) obj;
                if (this.name.equals(other.name) && this.apkUrl.equals(other.apkUrl) && this.notes.equals(other.notes)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        return this.notes.hashCode() + OperationKt$$ExternalSyntheticLambda0.m(this.apkUrl, OperationKt$$ExternalSyntheticLambda0.m(this.name, Long.hashCode(0L) * 31, 31), 31);
    }

    public final String toString() {
        // The text begins with a fixed code=0 entry before the three fields.
        StringBuilder builder = OperationKt$$ExternalSyntheticLambda0.m_5("UpdateInfo(code=0, name=", this.name, ", apkUrl=", this.apkUrl, ", notes=");
        builder.append(this.notes);
        builder.append(")");
        return builder.toString();
    }
}

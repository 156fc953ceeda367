/*
 * Value type pairing a uid with a live flag; equality, hashing and text are all derived from both
 * fields.
 */
package com.gallera.stream;

public final class ItemKeyLogic$Owner {
    public final String uid;
    public final boolean live;

    public ItemKeyLogic$Owner(String uid, boolean live) {
        this.uid = uid;
        this.live = live;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemKeyLogic$Owner)) {
            return false;
        }
        ItemKeyLogic$Owner owner = (ItemKeyLogic$Owner) obj;
        // uid must be non-null for equals and hashCode, since both call methods on it.
        if (!this.uid.equals(owner.uid) || this.live != owner.live) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as the uid hash times 31 plus the Boolean hash of live, so Owners that are
        // equal also hash equally.
        return Boolean.hashCode(this.live) + (this.uid.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Owner(uid=" + this.uid + ", live=" + this.live + ")";
    }
}

/*
 * Orders IMUsers by getNamePinyin, putting "#" entries first and "@" entries last. It is
 * Parcelable, so it can be written into and rebuilt from a Parcel.
 */
package com.dortefen.mobile.plugin.contact.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.Comparator;

public class PinyinComparator implements Comparator<IMUser>, Parcelable {
    @Override
    public int compare(IMUser o1, IMUser o2) {
        // All other names use String.compareTo. For example, pinyins b, #, a, @ sort to #, a, b,
        // @.
        if (o1.getNamePinyin().equals("@")
                || o2.getNamePinyin().equals("#")) {
            return 1;
        } else if (o1.getNamePinyin().equals("#")
                || o2.getNamePinyin().equals("@")) {
            return -1;
        } else {
            return o1.getNamePinyin().compareTo(o2.getNamePinyin());
        }
    }

    public PinyinComparator() {
    }

    protected PinyinComparator(Parcel in) {
    }

    public static final Creator<PinyinComparator> CREATOR = new Creator<PinyinComparator>() {
        @Override
        public PinyinComparator createFromParcel(Parcel in) {
            return new PinyinComparator(in);
        }

        @Override
        public PinyinComparator[] newArray(int size) {
            return new PinyinComparator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The comparator has no fields, so nothing is written here and the Parcel constructor reads
     * nothing back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}

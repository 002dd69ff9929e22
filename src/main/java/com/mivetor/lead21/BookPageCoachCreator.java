/*
 * Rebuilds BookPageCoach objects from a Parcel for Android's Parcelable mechanism.
 */
package com.mivetor.lead21;

import android.os.Parcel;
import android.os.Parcelable;

final class BookPageCoachCreator implements Parcelable.Creator {
    BookPageCoachCreator() {
    }
    @Override
    public Object createFromParcel(Parcel pcl) {
        return readCoach(pcl);
    }
    @Override
    public Object[] newArray(int size) {
        return newBookPageCoachArray(size);
    }

    /**
     * The elements of the new array start as null.
     */
    public BookPageCoach[] newBookPageCoachArray(int size) {
        return (new BookPageCoach[size]);
    }

    public BookPageCoach readCoach(Parcel pcl) {
        // Fields are read in a fixed order (name, pages, left and right image path, audio path,
        // annotations), which must match the order they were written in. The annotations are read
        // with the app's class loader, which knows the annotation classes.
        BookPageCoach result = new BookPageCoach();
        result.name = pcl.readString();
        result.pages = pcl.readString();
        result.leftImagePath = pcl.readString();
        result.rightImagePath = pcl.readString();
        result.audioPath = pcl.readString();
        result.annotations = pcl.readArrayList(
                BookPageCoach.class.getClassLoader());
        return result;
    }
}

/*
 * Rebuilds BookPageCoach objects from a Parcel for Android's Parcelable mechanism.
 */
package com.mivetor.lead21;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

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
        // Fields are read in a fixed order (name, title, imagePath, description, tag, items),
        // which must match the order they were written in. Items are read with ArrayList's class
        // loader.
        BookPageCoach result = new BookPageCoach();
        result.name = pcl.readString();
        result.title = pcl.readString();
        result.imagePath = pcl.readString();
        result.description = pcl.readString();
        result.tag = pcl.readString();
        result.items = pcl.readArrayList(
                ArrayList.class.getClassLoader());
        return result;
    }
}

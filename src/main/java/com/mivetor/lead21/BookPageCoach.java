/*
 * One coach page (a spread of two book pages) as CoachParser reads it: its name, the two page
 * image names "left,right", the timed annotations, and the paths the reader fills in before it
 * opens the online coach (left and right page image, coach audio). It travels to the coach screen
 * as the "page_coach" extra; BookPageCoachCreator reads back the five strings and the list in the
 * order writeToParcel writes them.
 */
package com.mivetor.lead21;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BookPageCoach implements Parcelable {

	public static final Parcelable.Creator CREATOR = new BookPageCoachCreator();

	String name;
	String pages;
	String leftImagePath;
	String rightImagePath;
	String audioPath;
	ArrayList<BookAnnotation> annotations = new ArrayList<BookAnnotation>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(pages);
		dest.writeString(leftImagePath);
		dest.writeString(rightImagePath);
		dest.writeString(audioPath);
		dest.writeList(annotations);
	}

	@Override
	public String toString() {
		return name + " [" + pages + "] " + annotations.size() + " annotations";
	}
}

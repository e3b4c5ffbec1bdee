/*
 * Wraps a String array so it can travel between Android components as a Parcelable; writeToParcel
 * and the Parcel constructor form the round trip that CREATOR invokes.
 */
package my.renvivex.tvbstarawards.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

public class StringArrayItemsDataModel implements Parcelable {

    public static final Parcelable.Creator<StringArrayItemsDataModel> CREATOR = new Parcelable.Creator<StringArrayItemsDataModel>() {
        @Override
        public StringArrayItemsDataModel createFromParcel(Parcel in) {
            return new StringArrayItemsDataModel(in);
        }

        @Override
        public StringArrayItemsDataModel[] newArray(int size) {
            return new StringArrayItemsDataModel[size];
        }
    };
    private String[] array;

    public String[] getArray() {
        return array;
    }

    /**
     * Keeps the passed array itself rather than a copy, so later changes to it show through
     * getArray.
     */
    public StringArrayItemsDataModel(String... array) {
        this.array = array;
    }

    public StringArrayItemsDataModel(Parcel in) {
        // Reads back exactly what writeToParcel wrote, so the two must stay in step if fields are
        // added.
        array = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(array);
    }
}

/*
 * Holds one result entry as a StringArrayItemsDataModel, set and read through a plain accessor
 * pair.
 */
package my.renvivex.tvbstarawards.datastructure;

/**
 * One entry of a week's results.
 */
public class WeeklyResultVO {

	private StringArrayItemsDataModel arrayString;

	public StringArrayItemsDataModel getArrayString() {
		return arrayString;
	}

	public void setArrayString(StringArrayItemsDataModel arrayString) {
		this.arrayString = arrayString;
	}
}

/*
 * Holds one app-wide list of strings, reached through the singleton, that callers add to and
 * remove from.
 */
package my.renvivex.tvbstarawards.helper;

import java.util.ArrayList;
import java.util.List;

public class ReminderTaskHelper {

    public static ReminderTaskHelper m_INSTANCE = new ReminderTaskHelper();

    /*
        Array Contain detail of the date
    */
    private List<String> mInList = new ArrayList<>();


    public static ReminderTaskHelper getInstance() {
        return m_INSTANCE;
    }

    public List<String> getmInList() {
        return mInList;
    }

    public void setmInList(List<String> mInList) {
        this.mInList = mInList;
    }

    /**
     * Removes only the first equal string and does nothing when none matches.
     */
    public void removeFromList(String data){
        mInList.remove(data);
    }

    public void addIntoList(String data){
        mInList.add(data);
    }

}

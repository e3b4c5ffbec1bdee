/*
 * Holds one network reply: a success flag, a map of body streams, and, for uploads, whether the
 * reply is a progress report and its progress value. MainController checks the progress flag
 * first, then the result, and then reads the map.
 */
package my.renvivex.tvbstarawards.datastructure;

import java.io.InputStream;
import java.util.HashMap;

public class ConnResponseData
{
	private HashMap<String, InputStream> mData;
	private boolean mResult = false;
	private boolean mIsProgressReport = false;
	/**
	 * Stays -1 unless a progress value is set.
	 */
	private int Progress = -1;
	
	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}

	public boolean ismIsProgressReport() {
		return mIsProgressReport;
	}

	public void setmIsProgressReport(boolean mIsProgressReport) {
		this.mIsProgressReport = mIsProgressReport;
	}

	public HashMap<String, InputStream> getData()
	{
		return mData;
	}

	public void setData(HashMap<String, InputStream> mData)
	{
		this.mData = mData;
	}

	public boolean getResult()
	{
		return mResult;
	}

	public void setResult(boolean mResult)
	{
		this.mResult = mResult;
	}
	
	/**
	 * Empties the map in place and resets the result, leaving the progress flag and the progress
	 * value as they were.
	 */
	public void clearALl()
	{
		mData.clear();
		mResult = false;
	}
}

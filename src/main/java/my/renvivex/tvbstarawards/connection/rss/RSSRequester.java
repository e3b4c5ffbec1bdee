/*
 * Runs one background worker that turns queued request items into two RSS feed reads and hands
 * both item lists to the registered listener. The singleton is created eagerly and its constructor
 * starts the worker, so polling begins as soon as the class is loaded. Callers enqueue with
 * sendRequest, the worker polls the bounded queue, and fetchXML runs on the worker thread, so the
 * listener callback also arrives on that thread. setListener has to be called before a request is
 * processed for results to reach anyone. stopThread clears the running flag and interrupts the
 * sleep so the loop ends before join returns.
 */
package my.renvivex.tvbstarawards.connection.rss;

import android.util.Log;

import java.net.URL;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;

public class RSSRequester {
	public static RSSRequester mInstance = new RSSRequester();
	private Thread requestThread = null;
	private boolean isRunning = false;
	/**
	 * Capacity of the request queue; once 100 items are pending, further offers are refused.
	 */
	private final int MAX_QUEUE_ITEM = 100;
	/**
	 * Milliseconds the worker sleeps when the queue is empty, which bounds how long a new request
	 * waits before it is picked up.
	 */
	private final int MAX_THREAD_SLEEP = 30;
	private BlockingQueue<StringArrayItemsDataModel> requestQueue;
	private onResponseListener onResponseListener;

	private RSSRequester() {
		requestQueue = new LinkedBlockingQueue<StringArrayItemsDataModel>(
				MAX_QUEUE_ITEM);
		startThread();
	}

	public static RSSRequester getInstance() {
		return mInstance;
	}

	public void startThread() {
		if (!isRunning) {
			requestThread = new Thread(OnProcessRequestQueue);
			// set before start so the worker loop does not exit immediately
			isRunning = true;
			requestThread.start();
		}
	}

	public void stopThread() {
		isRunning = false;
		requestThread.interrupt();
		try {
			requestThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * offer does not block and its boolean result is ignored, so a request made while the queue is
	 * full is dropped without notice.
	 */
	public void sendRequest(StringArrayItemsDataModel data) {
		requestQueue.offer(data);
	}

	// Polls the queue and fetches both feeds of each request; sleeps when the queue is empty
	private Runnable OnProcessRequestQueue = new Runnable() {
		public void run() {
			while (isRunning) {
				if (requestQueue != null) {
					StringArrayItemsDataModel req = requestQueue.poll();
					if (req != null) {
						// Index 0 is read as the first feed URL and index 1 as the second, so each
						// queued item must hold at least two strings.
						fetchXML(req.getArray()[0], req.getArray()[1]);
					} else {
						try {
							Thread.sleep(MAX_THREAD_SLEEP);
						} catch (InterruptedException e) {
							// stopThread clears isRunning before interrupting, so the interrupt
							// used for shutdown is not printed; only unexpected interrupts are.
							if (isRunning) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Both feeds are read one after the other; a bad URL, network or parse failure in either one
	 * ends the call in the catch below, and the listener is not called for that request.
	 */
	public void fetchXML(String fbRss, String InsRss) {
		try {
			URL url = new URL(fbRss);
			RssFeed feed = RssReader.read(url);
			List<RssItem> feedItems = feed.getRssItems();
			Log.i("RSS Reader size", feedItems.size()+"");

			URL instagram = new URL(InsRss);
			RssFeed instagramFeed = RssReader.read(instagram);
			List<RssItem> isntagramRssItems = instagramFeed
					.getRssItems();
			Log.i("RSS Reader size", isntagramRssItems.size()+"");

			onResponseListener.onRssReceived(feedItems, isntagramRssItems);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setListener(onResponseListener listener) {
		this.onResponseListener = listener;
	}
	
	public interface onResponseListener{
		public void onRssReceived(List<RssItem> feedItems,
				List<RssItem> isntagramRssItems);
	}

}

package my.renvivex.tvbstarawards.connection.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one RSS feed.
 */
public class RssFeed {

	private final List<RssItem> rssItems = new ArrayList<RssItem>();

	public List<RssItem> getRssItems() {
		return rssItems;
	}
}

package my.renvivex.tvbstarawards.connection.rss;

import java.io.Serializable;

/**
 * One item of an RSS feed.
 */
public class RssItem implements Serializable {

	String title;
	String link;
	String pubDate;
	String author;
	String description;
	Image instaImage;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public Image getInstaImage() {
		return instaImage;
	}

	/**
	 * The item's picture, from its enclosure or media content.
	 */
	public static class Image implements Serializable {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}

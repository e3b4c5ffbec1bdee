/*
 * Downloads a feed, parses it into a DOM document and turns each item element into an RssItem, in
 * document order. A text field is the first matching descendant's text, or null when there is
 * none. The image URL is the url attribute of the first enclosure, or else of media:content.
 * Exceptions from opening or parsing go to the caller.
 */
package my.renvivex.tvbstarawards.connection.rss;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class RssReader {

	public static RssFeed read(URL url) throws Exception {
		RssFeed feed = new RssFeed();
		InputStream in = url.openStream();
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element element = (Element) items.item(i);
				RssItem item = new RssItem();
				item.title = text(element, "title");
				item.link = text(element, "link");
				item.pubDate = text(element, "pubDate");
				item.author = text(element, "author");
				item.description = text(element, "description");
				String image = attribute(element, "enclosure");
				// An Image is made for every item, so getInstaImage is never null, though its URL
				// can be.
				item.instaImage = new RssItem.Image(image != null ? image : attribute(element, "media:content"));
				feed.getRssItems().add(item);
			}
		} finally {
			// In finally, so a parse failure still closes the stream.
			in.close();
		}
		return feed;
	}

	private static String text(Element element, String tag) {
		// getElementsByTagName searches all descendants, not only direct children, and item(0) is
		// null when nothing matches.
		Node node = element.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static String attribute(Element element, String tag) {
		Element node = (Element) element.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getAttribute("url");
	}
}

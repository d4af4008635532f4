/*
 * Holds one document's text and timestamp, and orders documents by that timestamp, earliest first,
 * so lists of them can be sorted in time.
 */
package cbd.project.trendminer.document;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class Document implements Comparable<Document> {

	private final String content;
	private final GregorianCalendar timestamp;

	public Document(String content, GregorianCalendar timestamp) {
		this.content = content;
		this.timestamp = timestamp;
	}
	
	public String getContent() {
		return content;
	}

	public GregorianCalendar getTimestamp() {
		return timestamp;
	}
	
	public static void sortDocuments(List<Document> docs) {
		Collections.sort(docs);
	}

	@Override
	public int compareTo(Document otherDoc) {
		// Content is not compared, so documents with equal timestamps compare as equal and, since
		// Collections.sort is stable, keep their list order.
		if (timestamp.before(otherDoc.timestamp))
			return -1;
		
		if (timestamp.after(otherDoc.timestamp))
			return 1;
		
		return 0;
	}
}

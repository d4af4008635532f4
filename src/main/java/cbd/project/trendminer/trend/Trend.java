package cbd.project.trendminer.trend;

import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.utils.OntologyWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class represents a Trend with a Topic, an optional Context, and a
 * variable number of Timestamps. Trends can be created either by
 * parsing an ontology or by using a TrendFactory.
 */
public class Trend {

	private Topic topic;
	private Context context;
	/**
	 * Kept in insertion order. The extract methods always add documents to the last entry.
	 */
	private ArrayList<Timestamp> timestamps;

	public Trend(Topic topic, Context context) {
		this.timestamps = new ArrayList<Timestamp>();
		this.topic = topic;
		this.context = context;
	}

	/**
	 * Topic and context stay null until set. TrendParser sets them only when its query returned
	 * rows, and sets context only if one is present.
	 */
	public Trend() {
		this.timestamps = new ArrayList<Timestamp>();
	}

	public void addTimestamp(Timestamp timestamp) {
		this.timestamps.add(timestamp);
	}

	/**
	 * Returns the most recently added Timestamp of this Trend, or
	 * null if there is no Timestamp.
	 */
	public Timestamp getLastTimestamp() {
		if (!timestamps.isEmpty()) {

			return timestamps.get(timestamps.size() - 1);
		} else
			return null;
	}

	/**
	 * Returns an array of Trend's Timestamps. An array of 0 elements can be
	 * returned if this Trend object does not contain any Timestamp.
	 */
	public Timestamp[] getTimestamps() {
		// Returns a new array, but it holds the same Timestamp objects as the list.
		return timestamps.toArray(new Timestamp[0]);
	}

	/**
	 * Returns false only on IOException. Topic and context must be set, since their IDs are read
	 * here.
	 */
	public boolean writeToFile(String pathname) {
		try {
			OntologyWriter.writeOntology(pathname,
					topic.getID(), context.getID(), timestamps);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Topic getTopic() {
		return topic;
	}

	public Context getContext() {
		return context;
	}

}

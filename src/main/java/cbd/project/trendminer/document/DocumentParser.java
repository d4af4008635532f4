/*
 * Queries an ontology for documents and builds a content string and a calendar timestamp from each
 * result. It appends each new document to the caller's list and then sorts that list by time.
 */
package cbd.project.trendminer.document;

import cbd.project.trendminer.utils.OntologyReader;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import java.util.GregorianCalendar;
import java.util.List;

public class DocumentParser {

	public static void extractDocuments(String ontologyURI, List<Document> docs) {

		final String[] selections = {"?content", "?date", "?time"};
		final String[] conditions = {
								"?document rdf:type topic-model:Document",
								"?document topic-model:content ?content",
								"?document topic-model:timestamp ?datetime",
								"?datetime topic-model:date ?date",
								"OPTIONAL { ?datetime topic-model:time ?time }"
							};
		// With no result set the method returns before sorting, leaving docs unchanged.
		ResultSet results = OntologyReader.getQueryResult(ontologyURI, selections, conditions);
		
		if (results == null)
			return;
		
		while (results.hasNext()) {
			QuerySolution qs = results.next();
			String content = qs.get("content").asLiteral().getString();
		
			// Three parts set year, month and day, and a month part of 3 becomes MONTH 2 because
			// Calendar months start at 0. With fewer parts, the missing fields keep their cleared
			// defaults, and a non-numeric part throws NumberFormatException.
			String[] date = qs.get("date").asLiteral().getString().split("-");
			// The calendar is cleared, so a missing time is midnight and the milliseconds are zero.
			GregorianCalendar timestamp = new GregorianCalendar();
			timestamp.clear();
			if (date.length > 0)
				timestamp.set(GregorianCalendar.YEAR, Integer.parseInt(date[0]));
			if (date.length > 1)
				timestamp.set(GregorianCalendar.MONTH, Integer.parseInt(date[1]) - 1);
			if (date.length > 2)
				timestamp.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
			
			// Time is optional in the query; "14:30" sets hour 14 and minute 30 and leaves the
			// seconds at 0.
			if (qs.contains("time")) {
				String[] time = qs.get("time").asLiteral().getString().split(":");
				if (time.length > 0)
					timestamp.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				if (time.length > 1)
					timestamp.set(GregorianCalendar.MINUTE, Integer.parseInt(time[1]));
				if (time.length > 2)
					timestamp.set(GregorianCalendar.SECOND, Integer.parseInt(time[2]));
			}
					
			docs.add(new Document(content, timestamp));
		}
		
		// Sorts the whole list, including documents added by earlier calls.
		Document.sortDocuments(docs);
	}
}

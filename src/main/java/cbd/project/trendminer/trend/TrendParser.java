package cbd.project.trendminer.trend;

import cbd.project.trendminer.topic.ConceptsSetParser;
import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.utils.OntologyReader;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sample usage:
 * <code>
 * Trend tr = TrendParser.extractTrend(trendsURI);
 * </code>
 */
public class TrendParser {
	
	public static Trend extractTrend (String ontologyURI ) {
		Trend trend = new Trend();
		
		// Gets trend, topic, context and amplitude
		String [] selections =  new String[] {"?topic", "?context", "?amplitude", "?date", "?time"};
		// Each result row is one timestamp. Topic and context are read from the last row.
		String [] conditions =  new String[] { "?trend rdf:type trend-model:Trend",
											   "?trend trend-model:has_topic ?topic",
											   "OPTIONAL { ?trend trend-model:has_context ?context }",
											   "?trend trend-model:timestamp ?timestamp",
											   "?timestamp rdf:type trend-model:Timestamp",
											   "?timestamp trend-model:amplitude ?amplitude",
											   "?timestamp topic-model:date ?date",
											   "OPTIONAL { ?timestamp topic-model:time ?time }"
											 };		
		ResultSet results = OntologyReader.getQueryResult(ontologyURI, selections, conditions);
		QuerySolution qs = null;
		Float amplitude;
		GregorianCalendar timestamp;
		Timestamp trendts;
		String [] date;
		String [] time;
		
		//Extracts the Timestamps with the corresponding amplitude and creates a Trend
		while (results != null && results.hasNext()) {
			
			qs = results.next();
			// The amplitude is parsed from the literal's lexical form.
			amplitude =  new Float(qs.get("amplitude").asLiteral().getString());
			
			//Splits the date and adds each value to Timestamp's GregorianCalendar
			date = qs.get("date").asLiteral().getString().split("-");
			// Cleared, so a missing time is midnight and the milliseconds are zero.
			timestamp = new GregorianCalendar();
			timestamp.clear();
			if (date.length>0)
				timestamp.set(Calendar.YEAR,Integer.parseInt(date[0]));
			if (date.length>1)
				timestamp.set(Calendar.MONTH,Integer.parseInt(date[1])-1);
			if (date.length>2)
				timestamp.set(Calendar.DATE,Integer.parseInt(date[2]));
			
			//If time is present, splits the time and adds each value to Timestamp's GregorianCalendar
			if (qs.contains("time")){
				time = qs.get("time").asLiteral().getString().split(":");
				if (time.length>0)
					timestamp.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time[0]));
				if (time.length>1)
					timestamp.set(Calendar.MINUTE,Integer.parseInt(time[1]));
				if (time.length>2)
					timestamp.set(Calendar.SECOND,Integer.parseInt(time[2]));
			}
			
			//Creates a Timestamp with the value calculated and adds it to Trend
			trendts = new Timestamp (timestamp);
			trendts.setAmplitude(amplitude);
			trend.addTimestamp(trendts);
		}
		//Creates Topic and Context and adds it to Trend
		if (qs!=null) {
			// A new parser for the topic URI queries the ontology again to load its keywords and
			// concepts.
			trend.setTopic(new Topic(new ConceptsSetParser(qs.get("topic").asResource().getURI())));
			if (qs.contains("context"))
				trend.setContext(new Context(new ConceptsSetParser(qs.get("context").asResource().getURI())));
		}
		return trend;
	}

}

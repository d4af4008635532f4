package cbd.project.trendminer.trend;

import cbd.project.trendminer.document.Document;
import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.topic.WeightedKeyword;
import cbd.project.trendminer.utils.OntologyReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class TrendFactory {
	
	/**
	 * Documents are cut into windows of seven words. The last window may be shorter.
	 */
	private static final int WINDOW_SIZE = 7;
	private static final float TOPIC_WEIGHT_COEFFICIENT = 0.8f;
	private static final float CONTEXT_WEIGHT_COEFFICIENT = 0.2f;

	
	
	/**
	 * Example: counts {2,0,1} give tf 3, pf 2 and sample deviation 1, so the result is 6.
	 */
	private static double getTermDensity(int window[]) {		
		
		int pf = 0; // number of windows containing the term.
		DescriptiveStatistics ds = new DescriptiveStatistics();
		for (int count : window) {
			ds.addValue(count);
			if(count>0) pf++;
		}
		double sd = ds.getStandardDeviation();
		double tf = ds.getSum();
		// One window, or the same count in every window, has no deviation: it counts as 1, so
		// the result is tf*pf.
		if (sd == 0) sd = 1;
		
		// Term frequency weighted by its dispersion over the windows.
		return (tf*pf)/sd;
	}
		
	/**
	 * Classifies each document (in trending order) that gets passed as a parameter according to the existing trends
	 * (determined by the structures passed as a parameters - topic and context).
	 * Then, calculates the trend found and return the results as Timestamp objects.
	 * 
	 * @param topic Topic for this trend
	 * @param context Context for this trend
	 * @param docs List of documents to analyse
	 * @param minTW, parameter determining the minimum number of milliseconds between timestamps
	 * @return Trend holding info about the trend identified
	 * @throws IOException 
	 */
	
	public static Trend extractTrendTB(Topic topic, Context context, ArrayList<Document> docs, long minTW) throws IOException {
		
		Trend trend = new Trend(topic, context);
		
		for (Document doc : docs) {
			
			String content = doc.getContent();
			// Runs of separators split as one. A leading separator yields an empty first word,
			// which still counts toward a window.
			String words[] = content.split("[ :?!,.;()\"\n]+");
			
			// For example, 15 words give 3 windows.
			final int numWindows = (int) Math.ceil(words.length / (float) WINDOW_SIZE);
			HashMap<WeightedKeyword, int[]> topicMatches = new HashMap<WeightedKeyword, int[]>(); 
			HashMap<WeightedKeyword, int[]> contextMatches = new HashMap<WeightedKeyword, int[]>();
			
			int numWords=0, currentWindow=0;
			WeightedKeyword wkeyword;
			
			for (String word : words) {
				wkeyword = topic.getWeight(word);
				if(wkeyword != null) {
					if(!topicMatches.containsKey(wkeyword)) topicMatches.put(wkeyword, new int[numWindows]);
					topicMatches.get(wkeyword)[currentWindow]++;
					
				}
				wkeyword = context.getWeight(word);
				if(wkeyword != null) {
					if(!contextMatches.containsKey(wkeyword)) contextMatches.put(wkeyword, new int[numWindows]);
					contextMatches.get(wkeyword)[currentWindow]++;
				}
				// The window index advances after every seventh word, so it stays below
				// numWindows.
				if((++numWords%WINDOW_SIZE)==0) currentWindow++;
			}
			
			float topicWeight = 0;
			float contextWeight = 0;
			
			for (WeightedKeyword wk : topicMatches.keySet())
				topicWeight+= getTermDensity(topicMatches.get(wk)) * wk.weight;
			
			// This relies on WeightedKeyword equality by keyword: a keyword in both sets counts
			// only with the topic weight.
			for (WeightedKeyword wk : contextMatches.keySet())
				if(!topicMatches.containsKey(wk))	// To avoid double-counting.
					contextWeight+= getTermDensity(contextMatches.get(wk)) * wk.weight;
			
			// A document within minTW ms of the latest timestamp joins it. Otherwise it opens a
			// new timestamp at its own time, so documents should come in time order.
			if(!Timestamp.isEqualTimeWindow( trend.getLastTimestamp(), doc.getTimestamp(), minTW)) {
				
			    trend.addTimestamp(new Timestamp(doc.getTimestamp()));
			}
			Timestamp ts = trend.getLastTimestamp();
			ts.incNumDocs();
			// The topic share counts 0.8 and the context share 0.2. The amplitude is the mean over
			// the timestamp's documents, so it is turned back into their sum before this one is added.
			ts.setAmplitude(ts.getAmplitude()*(ts.getNumdocs()-1)+(topicWeight*TOPIC_WEIGHT_COEFFICIENT + contextWeight*CONTEXT_WEIGHT_COEFFICIENT));
			ts.scaleAmplitude();
		}
		return trend;
	}
	
	/**
	 * Matches concept labels instead of keywords. Each concept's density is divided by 2 to the
	 * power of its relation depth, so depth 2 divides by 4.
	 */
	public static Trend extractTrendKB(Topic topic, Context context, ArrayList<Document> docs, long minTW) throws IOException {
		
		Trend trend = new Trend(topic, context);
		
		for (Document doc : docs) {
			
			String content = doc.getContent();
			String words[] = content.split("[ :?!,.;()\"\n]+");
			
			final int numWindows = (int) Math.ceil(words.length / (float) WINDOW_SIZE);
			HashMap<String, int[]> matches = new HashMap<String, int[]>(); 
			
			int numWords=0, currentWindow=0;
			ArrayList<String> uris;
			
			for (String word : words) {
				// Topic and context each keep their own match buffer, so one word can advance
				// both.
				uris = topic.getURIs(word);
				if(uris != null) {
					for(String uri : uris) {
						if(!matches.containsKey(uri)) matches.put(uri, new int[numWindows]);
						matches.get(uri)[currentWindow]++;
					}
				}
				uris = context.getURIs(word);
				if(uris != null) {
					for(String uri : uris) {
						if(!matches.containsKey(uri)) matches.put(uri, new int[numWindows]);
						matches.get(uri)[currentWindow]++;
					}
				}				
				if((++numWords%WINDOW_SIZE)==0) currentWindow++;
			}

			float topicWeight = 0;
			for (String concept : matches.keySet())
				topicWeight+= getTermDensity(matches.get(concept)) / Math.pow(2,OntologyReader.getRelationsDepth(concept,0,topic.concepts()));
			
			
			if(!Timestamp.isEqualTimeWindow( trend.getLastTimestamp(), doc.getTimestamp(), minTW)) {
				
			    trend.addTimestamp(new Timestamp(doc.getTimestamp()));
			}
			Timestamp ts = trend.getLastTimestamp();
			ts.incNumDocs();
			ts.setAmplitude(ts.getAmplitude()*(ts.getNumdocs()-1)+topicWeight);
			ts.scaleAmplitude();
		}
		return trend;
	}
}

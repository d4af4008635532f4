package cbd.project.trendminer.topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class represents an abstract concepts set that is parsed from the trends ontology using
 * an external parser. The parser is meant to read keywords and concepts from a topic model ontology,
 * and to return this data in iterable data structures.
 *  
 * It's important to bear in mind that this class is optimised for the process of determining
 * whether a document matches the concepts set or not, so it does *not* support extensive parse
 * capabilities or graph navigation.
 */
abstract class ConceptsSet {
	
	protected String id = null;
	protected final HashSet<String> concepts = new HashSet<String>();
	protected final HashMap<String,Float> keywords = new HashMap<String,Float>();
	protected final HashMap<String,ArrayList<String>> labels = new HashMap<String,ArrayList<String>>();
		
	private final HashMap<String,ArrayList<String>> subwords = new HashMap<String,ArrayList<String>>();
	private final HashMap<String,ArrayList<String>> sublabels = new HashMap<String,ArrayList<String>>();
	/**
	 * Holds the lowercase words matched so far toward a multi-word keyword or label. It keeps
	 * state between calls, so words must be passed in text order.
	 */
	private String matchBuffer = "";
	
	/**
	 * Keywords must be loaded before extractSubWords and concepts before extractSubLabels, because
	 * each index is built from the map just filled. The overrides run from this constructor,
	 * before any subclass field initialisers.
	 */
	public ConceptsSet(ConceptsSetParser parser) {
		getKeywords(parser);
		extractSubWords();
		
		getConcepts(parser);
		extractSubLabels();
	}
	
	/**
	 * Maps every single word of each keyword to the keywords containing it,
	 * storing the result in the subwords data structure.
	 */
	private void extractSubWords() {
		
		// For example, the keyword "machine learning" is listed under both "machine" and
		// "learning".
		for (String keyword : keywords.keySet()) {
			for (String word : keyword.split(" ")){
				if(!subwords.containsKey(word)) subwords.put(word, new ArrayList<String>());
				subwords.get(word).add(keyword);
			}
		}
	}
	
	/**
	 * Maps every single word of each concept label to the labels containing it,
	 * storing the result in the sublabels data structure.
	 */
	private void extractSubLabels() {
		
		for (String label : labels.keySet()) {
			for (String word : label.split(" ")){
				if(!sublabels.containsKey(word)) sublabels.put(word, new ArrayList<String>());
				sublabels.get(word).add(label);
			}
		}
	}
	
	/**
	 * Returns the keyword and its weight matching the given word.
	 * If there is no such keyword, it returns null.
	 * Multi-word keywords are matched by accumulating consecutive words across calls.
	 * 
	 * @param keyword The word to be searched for in the keywords set.
	 * @return The weighted keyword matching the given word, or null, if there is no such keyword.
	 */
	public WeightedKeyword getWeight(String keyword) {
		
		// Keys are stored lowercase by the parser, so lookups ignore case.
		String lcKeyword = keyword.toLowerCase();
		Float weight = keywords.get(lcKeyword);
		
		if(weight == null) {
			if(subwords.containsKey(lcKeyword)) {
				boolean partOfKeyword = false;
				for(String kw : subwords.get(lcKeyword)) {
					// The buffer plus this word must appear inside some keyword. If it does not,
					// the buffer restarts from this word alone.
					if(kw.contains(matchBuffer+" "+lcKeyword)) {
						partOfKeyword = true;
						break;
					}
				}
				if (partOfKeyword) matchBuffer+=(matchBuffer=="") ? lcKeyword : " "+lcKeyword;
				else matchBuffer = lcKeyword;
			}
			else matchBuffer = "";
			
			// A hit is returned only once the buffer spells a whole keyword. For example,
			// "machine" returns null and a following "learning" returns "machine learning".
			if (keywords.get(matchBuffer) == null) return null;
			else return new WeightedKeyword(matchBuffer, keywords.get(matchBuffer));
		}
		
		else {
			// An exact single-word keyword ends any partial multi-word match.
			matchBuffer = "";
			return new WeightedKeyword(lcKeyword, weight);
		}
	}
	
	/**
	 * Returns the URIs whose labels match the given string.
	 * If there is no such label, it returns null.
	 * Multi-word labels are matched by accumulating consecutive words across calls.
	 * 
	 * @param label The word to be searched for in the labels set.
	 * @return The list of URIs matching the given label, or null, if there is no such label.
	 */
	public ArrayList<String> getURIs(String label) {
		
		String lclabel = label.toLowerCase();
		ArrayList<String> uris = labels.get(lclabel);
		
		if(uris == null) {
			if(sublabels.containsKey(lclabel)) {
				boolean partOfLabel = false;
				for(String fullLabel : sublabels.get(lclabel)) {
					if(fullLabel.contains(matchBuffer+" "+lclabel)) {
						partOfLabel = true;
						break;
					}
				}
				if (partOfLabel) matchBuffer+=(matchBuffer=="") ? lclabel : " "+lclabel;
				else matchBuffer = lclabel;
			}
			else matchBuffer = "";
			
			// As in getWeight, this is null until the buffer spells a whole label.
			return labels.get(matchBuffer);
		}
		
		else {
			matchBuffer = "";
			return uris;
		}
	}	
	
	/**
	 * Both methods are called from the constructor. They must fill keywords, labels and concepts,
	 * and may set id.
	 */
	protected abstract void getKeywords(ConceptsSetParser parser);
	
	protected abstract void getConcepts(ConceptsSetParser parser);
	
	@Override
	public String toString() {
		return keywords.entrySet().toString();
	}
	
	public boolean contains(String concept) {
		return concepts.contains(concept);
	}
	
	public HashSet<String> concepts() {
		return concepts;
	}
	
	public String getID() {
		return id;
	}
}

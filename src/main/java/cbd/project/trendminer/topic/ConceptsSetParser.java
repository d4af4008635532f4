package cbd.project.trendminer.topic;

import cbd.project.trendminer.utils.OntologyReader;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class provides ontology parsing functions that can be used to retrieve information
 * about a ConceptSet stored in a topic ontology.
 */

public class ConceptsSetParser {
	
private final String ontologyURI;
	
	public ConceptsSetParser(String ontologyURI) {
		this.ontologyURI = ontologyURI;
	}
	
	/**
	 * Reads all the weighted keywords defined for a concepts set. When the weight
	 * attribute is not present, it is assumed that the weight is 1. The output map
	 * is a data structure between one string as a keyword and one float as the weight
	 * for that keyword. The input map should be empty when this method is called.
	 */
	public String extractKeywords(String setType, HashMap<String,Float> keywords) {
				
		String[] selections = new String[] {"?concepts_set", "?word", "?weight"};
		// setType is pasted into the query text. Person concepts contribute their foaf:name as a
		// keyword.
		String[] conditions = new String[] {
				"?concepts_set rdf:type topic-model:" + setType,
				"?concepts_set topic-model:has_concept ?concept",
				"{ ?concept topic-model:has_keyword ?keyword . ?keyword topic-model:word ?word " +
				"OPTIONAL { ?keyword topic-model:weight ?weight } } " +
				"UNION { ?concept rdf:type topic-model:Person . ?concept foaf:name ?word }"};
		ResultSet results = OntologyReader.getQueryResult(ontologyURI, selections, conditions);
		
		QuerySolution qs = null;
		
		Float weight;
		String word;
		
		if(results != null) {
			while(results.hasNext()) {
				qs = results.next();
				// Words are stored lowercase to match the lowercased input in ConceptsSet.
				word = qs.get("word").asLiteral().getString().toLowerCase();
				// An unbound optional weight makes get return null. The resulting
				// NullPointerException is caught so the weight defaults to 1.
				try {
					weight = new Float(qs.get("weight").asLiteral().getFloat());
				} catch (NullPointerException e) {
					weight = new Float(1f);
				}
				// A word found in several rows keeps the weight of the last row.
				keywords.put( word, weight );
			}
		}
		// Returns the set URI of the last row, or null when there are no rows. If several sets
		// have this type, their keywords are merged and the last row's set wins.
		return qs == null ? null : qs.get("concepts_set").toString();
	}
	
	/**
	 * Reads all the concepts defined for a concepts set.
	 * The output collection is a string for each concept.
	 * The input collection should be empty when this method is called.
	 */
	public String extractConcepts(String setType, HashMap<String,ArrayList<String>> labels, HashSet<String> concepts) {
		
		String[] selections = new String[] {"?concepts_set", "?concept", "?label", "?altlabel"};
		String[] conditions = new String[] {
				"?concepts_set rdf:type topic-model:" + setType,
				"?concepts_set topic-model:has_concept ?concept",
				"{ ?concept rdfs:label ?label } " +
					"UNION { ?concept rdf:type topic-model:Person . ?concept foaf:name ?label }",
				" OPTIONAL { ?concept skos:altLabel ?altlabel }" };
		ResultSet results = OntologyReader.getQueryResult(ontologyURI, selections, conditions);
		QuerySolution qs = null;
		if(results != null) {
			while(results.hasNext()) {
				qs = results.next();
				String concept = qs.get("concept").asResource().getURI();
				concepts.add(concept);
				
				// label and altlabel are each optional per row. A concept is added under every
				// label it has, and may repeat in a list across rows.
				if(qs.contains("label")) {
					String label = qs.get("label").asLiteral().getString().toLowerCase();
					if(! labels.containsKey(label)) labels.put(label, new ArrayList<String>());
					labels.get(label).add(concept);
				}
				if(qs.contains("altlabel")) {
					String label = qs.get("altlabel").asLiteral().getString().toLowerCase();
					if(! labels.containsKey(label)) labels.put(label, new ArrayList<String>());
					labels.get(label).add(concept);
				}
				
			}
		}
		return qs == null ? null : qs.get("concepts_set").toString();
	}
	
}

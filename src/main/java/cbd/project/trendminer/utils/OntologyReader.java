package cbd.project.trendminer.utils;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.shared.NotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.jena.atlas.web.HttpException;
import org.apache.jena.riot.RiotException;

/**
 * Allows to read from ontological resource specified by uri.
 * It currently supports only SPARQL queries.
 * It uses Apache Jena for reading and parsing ontological resources.
 */
public class OntologyReader{
	private static final String TOPIC_MODEL_URI = "http://trendminer.example/ontologies/topic-model.owl#";
	private static final String TREND_MODEL_URI = "http://trendminer.example/ontologies/trend-model.owl#";
	
	/**
	 * Filled by loadModel on each cache miss, so it is empty until the first model is loaded;
	 * putting the same keys again keeps eight entries.
	 */
	private static final HashMap<String, String> PREFIXES = new HashMap<String, String>();
	private static final HashMap<String, Model> MODELS_POOL = new HashMap<String, Model>();
	
	/** Maximum depth for Topics relation analysis (inclusive) */
	public static final int MAX_RELATION_DEPTH = 4;
	
	/**
	 * Loads an ontological model for a given uri.
	 * It keeps the model loaded for further use.
	 * It returns null if the parameter 'uri' is a malformed and unusable resource.
	 * @param uri where to load the ontology. It can be a file pathname or an Internet URL.
	 * @return the ontological model loaded, if possible; null otherwise.
	 */
	private static Model loadModel(String uri){
		// Get the non-fragment ontology uri.
		int fragmentPos = uri.lastIndexOf('#');
		if(fragmentPos > 0)
			uri = uri.substring(0, fragmentPos);
		
		String altUri = uri.substring(0, uri.lastIndexOf('/') > 0 ? uri.lastIndexOf('/') : 0);
		// Search if the uri is already loaded in the pool
		if(MODELS_POOL.containsKey(uri)){
			return MODELS_POOL.get(uri);
		}else if(altUri.length() > 0 && MODELS_POOL.containsKey(altUri)){
			return MODELS_POOL.get(altUri);
		}else{
			Model model = ModelFactory.createMemModelMaker().createModel(null);
			
			PREFIXES.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			PREFIXES.put("skos", "http://www.w3.org/2004/02/skos/core#");
			PREFIXES.put("owl", "http://www.w3.org/2002/07/owl#");
			PREFIXES.put("xsd", "http://www.w3.org/2001/XMLSchema#");
			PREFIXES.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
			PREFIXES.put("foaf", "http://xmlns.com/foaf/0.1/");
			PREFIXES.put("topic-model", TOPIC_MODEL_URI);
			PREFIXES.put("trend-model", TREND_MODEL_URI);
			try{
				// Read as URL if the uri is well formed
				new URL(uri);
				model.read(uri);
			}catch(MalformedURLException e1){
				try(InputStream in = new FileInputStream(new File(uri))){
					model.read(in, null);
				}catch(FileNotFoundException e2){
					// Not a valid uri
					return null;
				}catch(IOException e3){
					// The model already read is returned without being pooled, so the next call
					// reads it again.
					return model;
				}catch(RiotException e6){
					// Not parsable data
					return null;
				}
			}catch(RiotException e4){
				// Not parsable data
				return null;
			}catch(NotFoundException | HttpException e5){
				// Nothing readable at this URL
				return null;
			}
			
			// Keyed by the fragment-stripped uri, never by altUri.
			MODELS_POOL.put(uri, model);
			
			return model;
		}
	}
	
	/**
	 * Executes a SPARQL query over the specified ontological resource;
	 * returns null if 'ontologyUri' is a malformed and untreatable uri
	 * @param ontologyUri the URI where to execute the query; it can be an Internet URL or
	 * a system file pathname
	 * @param selections for the query
	 * @param conditions for the query
	 * @return a ResultSet of the query
	 */
	public static ResultSet getQueryResult(String ontologyUri, String[] selections, String[] conditions){
		// Must run before the query is built, because loading is what fills PREFIXES.
		Model model = loadModel(ontologyUri);
		
		if(model == null)
			return null;
		
		// Building query
		String queryString = "";
		for(String prefix : PREFIXES.keySet())
			queryString += "PREFIX "+prefix+": "+"<"+PREFIXES.get(prefix)+"> ";
		queryString += "SELECT";
		for(String selection : selections)
			queryString += " "+selection;
		queryString += " WHERE { ";
		// Conditions are joined with " . ", so {"?t rdf:type topic-model:Topic"} becomes "WHERE {
		// ?t rdf:type topic-model:Topic . }".
		for(String condition : conditions)
			queryString += condition + " . ";
		queryString += "}";
		
		QueryExecution qe = QueryExecutionFactory.create(QueryFactory.create(queryString), model);
		return qe.execSelect();
	}
	
	/**
	 * Retrieves the minimum distance to a target URI from a starting URI;
	 * the maximum considerable depth is {@link #MAX_RELATION_DEPTH}
	 * @param uri the starting URI
	 * @param depth (starting from 0)
	 * @param targets HashSet with the target URIs to be reached
	 * @return the depth of the target reached from the URI starting; if no targets are reached
	 * the maximum possible depth is returned; if the uri provided is a target, the given depth is returned
	 */
	public static int getRelationsDepth(String uri, int depth, HashSet<String> targets){
		// Not reaching any target also yields MAX_RELATION_DEPTH, the same value as a hit at the
		// deepest level.
		int minDepth = MAX_RELATION_DEPTH;
		
		// Checked before loading, so a target needs no fetch.
		if(targets.contains(uri))
			return depth;
		
		Model model = loadModel(uri);
		
		if(model != null){
			Resource r = model.getResource(uri);
			StmtIterator iterator = r.listProperties();
			while (iterator.hasNext()) {
				Statement st = iterator.next();
				RDFNode object = st.getObject();
				
				// A non-null model means PREFIXES already holds "rdf". rdf:type edges, literals
				// and blank nodes are not followed.
				if(object.isURIResource() && !st.getPredicate().hasURI(PREFIXES.get("rdf")+"type")){
					String objUri = object.asResource().getURI();
					// A direct neighbour yields the current depth. From depth 0, A->B returns 0
					// and A->C->B returns 1.
					if(targets.contains(objUri))
						return depth;
					
					// With no visited set, this cap is what ends cycles; the deepest call made has
					// depth 4.
					if(depth < MAX_RELATION_DEPTH)
						minDepth = Math.min(minDepth, getRelationsDepth(objUri, depth+1, targets));
				}
			}
		}
		
		return minDepth;
	}
}

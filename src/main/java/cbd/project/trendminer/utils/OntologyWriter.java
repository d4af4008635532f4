/*
 * Writes one trend as an RDF/XML OWL document. The document holds an ontology header that imports
 * the trend model and the topic, a Trend individual linked to its topic and optional context, and
 * one Timestamp individual per list entry carrying amplitude, date and time. All calls share a
 * single static model, so each writeOntology call builds its statements, writes them, then removes
 * them before returning.
 */
package cbd.project.trendminer.utils;

import cbd.project.trendminer.trend.Timestamp;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.Ontology;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFFormat;

public class OntologyWriter {
	/**
	 * One shared model for every call. It is emptied at the end of each write, completed or not.
	 */
	private static final OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_DL_MEM);
	
	private static final String TOPIC_MODEL_URI = "http://trendminer.example/ontologies/topic-model.owl#";
	private static final String TREND_MODEL_URI = "http://trendminer.example/ontologies/trend-model.owl#";
	
	private static final Property HAS_TOPIC = model.createProperty(TREND_MODEL_URI, "has_topic");
	private static final Property HAS_CONTEXT = model.createProperty(TREND_MODEL_URI, "has_context");
	private static final Property TIMESTAMP = model.createProperty(TREND_MODEL_URI, "timestamp");
	private static final Property AMPLITUDE = model.createProperty(TREND_MODEL_URI, "amplitude");
	private static final Property DATE = model.createProperty(TOPIC_MODEL_URI, "date");
	private static final Property TIME = model.createProperty(TOPIC_MODEL_URI, "time");
	private static final XSDDatatype TIME_DATATYPE = new XSDDatatype("time");
	
	public static void writeOntology(String ontologyPathname, String topicID, String contextID, ArrayList<Timestamp> timestamps) throws IOException{
		String baseURI = "http://generated_trend_result/";
		model.setNsPrefix( "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#" )
		    .setNsPrefix( "owl", "http://www.w3.org/2002/07/owl#" )
		    .setNsPrefix( "xsd", "http://www.w3.org/2001/XMLSchema#" )
		    .setNsPrefix( "rdfs", "http://www.w3.org/2000/01/rdf-schema#" )
		    .setNsPrefix( "foaf", "http://xmlns.com/foaf/0.1/" )
		    .setNsPrefix( "topic-model", TOPIC_MODEL_URI )
		    .setNsPrefix( "trend-model", TREND_MODEL_URI );
		
		Ontology onto = model.createOntology(baseURI);
		// Import the trend model ontology (its namespace without the trailing '#')
		onto.addImport(model.createResource(TREND_MODEL_URI.substring(0, TREND_MODEL_URI.length()-1)));
		
		Resource topicRes = model.createResource(topicID);
		// The topic's full URI, fragment included, is added as an import, so the written document
		// points at the ontology that defines the topic.
		onto.addImport(topicRes);
		
		Individual trend = model.createIndividual(
				baseURI+topicID.split("#")[1]+"_Trend",
				model.createResource(TREND_MODEL_URI+"Trend")
		);
		
		trend.setOntClass(model.createResource(TREND_MODEL_URI+"Trend"));
		trend.addProperty(HAS_TOPIC, topicRes);
		
		if(contextID != null){
			 Resource contextRes = model.createResource(contextID);
			 if(!contextRes.getNameSpace().equals(topicRes.getNameSpace()))
				 onto.addImport(contextRes);
			 trend.addProperty(HAS_CONTEXT, contextRes);
		}
		
		Timestamp t;
		for(int i = 0; i < timestamps.size(); i++){
			t = timestamps.get(i);
			// Numbers are joined without zero padding, so 9h 7m 3s gives "9:7:3". Calendar.MONTH is
			// zero-based, and the month is written one-based, as the parsers read it.
			String date = t.get(Calendar.YEAR)+"-"+(t.get(Calendar.MONTH)+1)+"-"+t.get(Calendar.DATE),
					time = t.get(Calendar.HOUR_OF_DAY)+":"+t.get(Calendar.MINUTE)+":"+t.get(Calendar.SECOND);
			
			// Timestamp individuals are named by list position (Timestamp0, Timestamp1, ...),
			// which keeps them unique because the model starts empty on each call.
			Individual ts = model.createIndividual(
					baseURI+"Timestamp"+i,
					model.createResource(TREND_MODEL_URI+"Timestamp")
			);
			ts.addLiteral(AMPLITUDE, t.getAmplitude())
			.addProperty(DATE, date, XSDDatatype.XSDdate)
			.addProperty(TIME, time, TIME_DATATYPE);
			
			trend.addProperty(TIMESTAMP, ts);
		}
		
		// The file is created or overwritten, and any IOException from opening or writing reaches
		// the caller after the finally block has run.
		try (OutputStream out = new FileOutputStream(new File(ontologyPathname))) {
			RDFDataMgr.write(out, model, RDFFormat.RDFXML_ABBREV);
		} finally {
			// Clears the statements so the next trend starts empty, also when the write failed; the
			// namespace prefixes stay set.
			model.removeAll();
		}
	}
}

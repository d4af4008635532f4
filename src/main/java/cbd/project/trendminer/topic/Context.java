package cbd.project.trendminer.topic;

/**
 * This class represents the context profile of a trend, described in terms of
 * an ontological Context.
 */
public class Context extends ConceptsSet {

	public Context(ConceptsSetParser parser) {
		super(parser);
	}
	
	@Override
	protected void getKeywords(ConceptsSetParser parser) {
		// Both loaders set id, so the value from getConcepts is the one kept.
		id = parser.extractKeywords("Context", keywords);
	}
	
	@Override
	protected void getConcepts(ConceptsSetParser parser) {
		id = parser.extractConcepts("Context", labels, concepts);
	}
}

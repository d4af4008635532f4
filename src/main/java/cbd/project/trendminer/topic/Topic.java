package cbd.project.trendminer.topic;

/**
 * This class represents the topic profile of a trend, described in terms of
 * an ontological Topic.
 */
public class Topic extends ConceptsSet {

	public Topic(ConceptsSetParser parser) {
		super(parser);
	}
	
	@Override
	protected void getKeywords(ConceptsSetParser parser) {
		id = parser.extractKeywords("Topic", keywords);
	}
	
	@Override
	protected void getConcepts(ConceptsSetParser parser) {
		// Both loaders set id, so the value from getConcepts is the one kept.
		id = parser.extractConcepts("Topic", labels, concepts);
	}
}

package cbd.project.trendminer.topic;

/**
 * Pairs a matched keyword with its ontology weight. The weight takes no part in equality or
 * hashing.
 */
public class WeightedKeyword {

	public final String keyword;
	public final float weight;
	
	public WeightedKeyword(String keyword, float weight) {
		this.keyword = keyword;
		this.weight = weight;
	}
	
	// Equality by keyword, so repeated matches of the same keyword share one map entry.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof WeightedKeyword)) return false;
		WeightedKeyword other = (WeightedKeyword) obj;
		return keyword == null ? other.keyword == null : keyword.equals(other.keyword);
	}
	
	@Override
	public int hashCode() {
		return keyword == null ? 0 : keyword.hashCode();
	}
	
}

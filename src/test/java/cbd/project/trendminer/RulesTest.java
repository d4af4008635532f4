/*
 * Checks two rules used in trend extraction: two calendars share a window only while their gap
 * stays below the bound, and relation depth is measured from a concept to the topic concepts.
 */
package cbd.project.trendminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cbd.project.trendminer.trend.Timestamp;
import cbd.project.trendminer.utils.OntologyReader;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

import org.junit.Test;

public class RulesTest {

	@Test
	public void timeWindowBoundIsExclusive() {
		GregorianCalendar first = new GregorianCalendar(2013, Calendar.MAY, 7);
		// Cloned so that moving second leaves first unchanged.
		GregorianCalendar second = (GregorianCalendar) first.clone();
		second.add(Calendar.MILLISECOND, 86399);
		assertTrue(Timestamp.isEqualTimeWindow(first, second, 86400));
		// The gap is now 86400, equal to the bound, so the window no longer matches.
		second.add(Calendar.MILLISECOND, 1);
		assertFalse(Timestamp.isEqualTimeWindow(first, second, 86400));
		// A null calendar yields false rather than an exception.
		assertFalse(Timestamp.isEqualTimeWindow(null, second, 86400));
	}

	@Test
	public void relationDepthCountsHopsToTheTopicConcepts() {
		HashSet<String> targets = TrendJobsTest.topic().concepts();
		String context = TrendJobsTest.url("energy-context.owl");
		// Solar is a topic concept itself, so the starting depth 3 comes back unchanged.
		assertEquals(3, OntologyReader.getRelationsDepth(TrendJobsTest.url("energy-topic.owl#Solar"), 3, targets));
		assertEquals(0, OntologyReader.getRelationsDepth(context + "#Grid", 0, targets));
		assertEquals(1, OntologyReader.getRelationsDepth(context + "#Emissions", 0, targets));
		// An article with no path to any topic concept gets the cap.
		assertEquals(OntologyReader.MAX_RELATION_DEPTH, OntologyReader.getRelationsDepth(
				TrendJobsTest.url("news-summer.owl#Article3"), 0, targets));
	}
}

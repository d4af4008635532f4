package cbd.project.trendminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cbd.project.trendminer.chart.TrendChart;
import cbd.project.trendminer.document.Document;
import cbd.project.trendminer.document.DocumentParser;
import cbd.project.trendminer.topic.ConceptsSetParser;
import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.trend.Timestamp;
import cbd.project.trendminer.trend.Trend;
import cbd.project.trendminer.trend.TrendFactory;
import cbd.project.trendminer.trend.TrendParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs on the example ontologies the way TrendMiner.computeTrend does.
 */
public class TrendJobsTest {

	/** Each matched term in these examples falls in one of two seven-word windows: density sqrt(2). */
	private static final double DENSITY = Math.sqrt(2);
	private static final String[] DATES = {"2013-05-07", "2013-06-12", "2013-07-01"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String url(String example) {
		return "file://" + new File("examples", example).getAbsolutePath();
	}

	static Topic topic() {
		return new Topic(new ConceptsSetParser(url("energy-topic.owl")));
	}

	static Context context() {
		return new Context(new ConceptsSetParser(url("energy-context.owl")));
	}

	/** One call per document row, as the window makes them. */
	static ArrayList<Document> documents() {
		ArrayList<Document> docs = new ArrayList<Document>();
		DocumentParser.extractDocuments(url("news-summer.owl"), docs);
		DocumentParser.extractDocuments(url("news-spring.owl"), docs);
		return docs;
	}

	/** Three one-window documents less than a minute apart, so they share one timestamp. */
	static ArrayList<Document> autumn() {
		ArrayList<Document> docs = new ArrayList<Document>();
		DocumentParser.extractDocuments(url("news-autumn.owl"), docs);
		return docs;
	}

	private static void assertTrend(Trend trend, double... amplitudes) {
		Timestamp[] timestamps = trend.getTimestamps();
		assertEquals(DATES.length, timestamps.length);
		for (int i = 0; i < timestamps.length; i++) {
			assertEquals(DATES[i], String.format("%tF", timestamps[i]));
			assertEquals(amplitudes[i], timestamps[i].getAmplitude(), 1e-5);
		}
	}

	@Test
	public void knowledgeBasedTrendWeighsConceptsByRelationDepth() throws IOException {
		Trend trend = TrendFactory.extractTrendKB(topic(), context(), documents(), 86400);
		// "solar" twice and "wind power"; "grid" (depth 0), "emissions" (depth 1) and
		// "photovoltaics", Solar's altLabel; "wind power".
		assertTrend(trend, 2 * DENSITY, DENSITY + DENSITY / 2 + DENSITY, DENSITY);
		// The mean of "solar", of "edmond becquerel" (a Person's foaf:name) and "photovoltaics",
		// and of "wind power": each once in a single window, density 1.
		trend = TrendFactory.extractTrendKB(topic(), context(), autumn(), 86400);
		assertEquals(1, trend.getTimestamps().length);
		assertEquals((1 + 2 + 1) / 3.0, trend.getLastTimestamp().getAmplitude(), 1e-5);
	}

	@Test
	public void textBasedTrendWeighsTopicAndContextKeywords() throws IOException {
		Trend trend = TrendFactory.extractTrendTB(topic(), context(), documents(), 86400);
		// "Solar" and "solar" are one keyword of weight 2, "wind power" weighs 1, "grid" 0.5 and
		// "emissions" 1.
		assertTrend(trend, 0.8 * (2 * DENSITY + DENSITY), 0.2 * (DENSITY / 2 + DENSITY), 0.8 * DENSITY);
		// "solar", then "edmond becquerel" with no weight of its own, then "wind power".
		trend = TrendFactory.extractTrendTB(topic(), context(), autumn(), 86400);
		assertEquals(0.8 * (2 + 1 + 1) / 3, trend.getLastTimestamp().getAmplitude(), 1e-5);
	}

	@Test
	public void chartHasOnePointPerTimestamp() throws IOException {
		Trend trend = TrendFactory.extractTrendKB(topic(), context(), documents(), 86400);
		ChartPanel panel = (ChartPanel) new TrendChart(trend, trend.getTopic().getID()
				.split("#")[1]).get();
		assertEquals("Energy", panel.getChart().getTitle().getText());
		XYDataset dataset = panel.getChart().getXYPlot().getDataset();
		Timestamp[] timestamps = trend.getTimestamps();
		assertEquals(timestamps.length, dataset.getItemCount(0));
		for (int i = 0; i < timestamps.length; i++) {
			assertEquals(timestamps[i].getTimeInMillis(), dataset.getXValue(0, i), 0);
			assertEquals(timestamps[i].getAmplitude(), dataset.getYValue(0, i), 0);
		}
	}

	@Test
	public void emptyOrUnreadableDocumentUrlAddsNoDocument() {
		ArrayList<Document> docs = documents();
		DocumentParser.extractDocuments("", docs);
		DocumentParser.extractDocuments(url("missing.owl"), docs);
		assertEquals(DATES.length, docs.size());
	}

	@Test
	public void savedTrendReopensWithTheSameTimestamps() throws IOException {
		// A save that fails leaves nothing behind for the next one.
		assertFalse(TrendFactory.extractTrendKB(topic(), context(), autumn(), 86400)
				.writeToFile(new File(folder.getRoot(), "missing/Energy_trend.owl").getPath()));
		Trend trend = TrendFactory.extractTrendKB(topic(), context(), documents(), 86400);
		File file = folder.newFile("Energy_trend.owl");
		assertTrue(trend.writeToFile(file.getPath()));

		Trend reopened = TrendParser.extractTrend(file.getAbsolutePath());
		assertEquals(trend.getTopic().getID(), reopened.getTopic().getID());
		assertEquals(trend.getContext().getID(), reopened.getContext().getID());
		Timestamp[] saved = trend.getTimestamps();
		Timestamp[] read = reopened.getTimestamps();
		// The query returns the timestamps in no set order.
		Arrays.sort(read);
		assertEquals(saved.length, read.length);
		int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY,
				Calendar.MINUTE, Calendar.SECOND};
		for (int i = 0; i < saved.length; i++) {
			for (int field : fields)
				assertEquals(saved[i].get(field), read[i].get(field));
			assertEquals(saved[i].getTimeInMillis(), read[i].getTimeInMillis());
			assertEquals(saved[i].getAmplitude(), read[i].getAmplitude());
		}
		assertEquals(0, TrendParser.extractTrend(url("missing.owl")).getTimestamps().length);
	}
}

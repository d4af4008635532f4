package cbd.project.trendminer;

import static org.junit.Assert.assertEquals;

import cbd.project.trendminer.chart.TrendChart;
import cbd.project.trendminer.document.Document;
import cbd.project.trendminer.document.DocumentParser;
import cbd.project.trendminer.topic.ConceptsSetParser;
import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.trend.Timestamp;
import cbd.project.trendminer.trend.Trend;
import cbd.project.trendminer.trend.TrendFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Runs the jobs on the example ontologies the way TrendMiner.computeTrend does.
 */
public class TrendJobsTest {

	/** Each matched term in these examples falls in one of two seven-word windows: density sqrt(2). */
	private static final double DENSITY = Math.sqrt(2);
	private static final String[] DATES = {"2013-05-07", "2013-06-12", "2013-07-01"};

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
	}

	@Test
	public void textBasedTrendWeighsTopicAndContextKeywords() throws IOException {
		Trend trend = TrendFactory.extractTrendTB(topic(), context(), documents(), 86400);
		// "Solar" and "solar" are one keyword of weight 2, "wind power" weighs 1, "grid" 0.5 and
		// "emissions" 1.
		assertTrend(trend, 0.8 * (2 * DENSITY + DENSITY), 0.2 * (DENSITY / 2 + DENSITY), 0.8 * DENSITY);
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
}

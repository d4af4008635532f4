/*
 * Turns a Trend into a JFreeChart time-series panel for the output area. The constructor builds a
 * dataset from the trend's timestamps, builds the chart from that dataset and wraps it in the
 * panel that get returns.
 */
package cbd.project.trendminer.chart;

import cbd.project.trendminer.trend.Timestamp;
import cbd.project.trendminer.trend.Trend;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class TrendChart {

	private ChartPanel chartPanel;
	
	public TrendChart(Trend trend, String title) {
		XYDataset dataset = createDataset(trend.getTimestamps());
		JFreeChart chart = createChart(dataset, title);
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 270));
	}
	
	public JPanel get() {
		return chartPanel;
	}

	/**
	 * Plots each timestamp as one point, with x its time in milliseconds and y its amplitude; an
	 * empty array gives an empty series.
	 */
	private XYDataset createDataset(Timestamp[] timestamps) {

		XYSeries series = new XYSeries("Average Amplitude");
		
		for (Timestamp t : timestamps)
			series.add(t.getTimeInMillis(), t.getAmplitude());
		
		return new XYSeriesCollection(series);
	}

	private JFreeChart createChart(XYDataset dataset, String title) {

		// Legend and tooltips are on and URLs are off; the time-series factory puts a date axis on
		// the domain, which is why the cast below holds.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "Time",
				"Amplitude", dataset, true, true, false);
		final XYPlot plot = (XYPlot) chart.getPlot();
		
		chart.setBackgroundPaint(Color.GRAY);
		plot.setForegroundAlpha(0.5f);
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		// Tick labels show only the short date, with no time of day.
		axis.setDateFormatOverride(DateFormat.getDateInstance(DateFormat.SHORT));	
		return chart;
	}
}

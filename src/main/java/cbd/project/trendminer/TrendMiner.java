/*
 * Builds a Swing window where the user enters a topic ontology URL, a context ontology URL and any
 * number of document ontology URLs, then either computes a trend or loads a saved one, and charts
 * it. Compute Trend reads the fields and parses every document URL into one shared, time-sorted
 * list. It then runs the knowledge-based or text-based extraction chosen by the radio buttons,
 * charts the result and writes it to a file named after the topic. Every chart goes through
 * setOutputPanel, which keeps at most two on screen by cycling through a two-slot array.
 */
package cbd.project.trendminer;

import cbd.project.trendminer.chart.TrendChart;
import cbd.project.trendminer.document.Document;
import cbd.project.trendminer.document.DocumentParser;
import cbd.project.trendminer.topic.ConceptsSetParser;
import cbd.project.trendminer.topic.Context;
import cbd.project.trendminer.topic.Topic;
import cbd.project.trendminer.trend.Trend;
import cbd.project.trendminer.trend.TrendFactory;
import cbd.project.trendminer.trend.TrendParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class TrendMiner {

	private JFrame frmTrendMiner;
	private JTextField topicUrlField;
	private JTextField contextUrlField;
	private JLabel lblOutput;
	private ButtonGroup group;
	private JRadioButton rdbtnKnowledgeBased;
	private JRadioButton rdbtnTextBased;
	/**
	 * Holds one row panel per document URL, stacked in a single column; the Add button adds rows
	 * and each row's own x button removes it.
	 */
	private JPanel docPanel;
	
	/**
	 * Index of the slot in graphs that the next chart will fill; it alternates 0, 1, 0, 1.
	 */
	private int counter = 0;
	/**
	 * The charts currently shown; a slot that has not been filled yet is null.
	 */
	Component[] graphs = new Component[2];
	
	/**
	 * Puts a chart in the output area, replacing the one added two calls earlier: the first chart
	 * fills slot 0, the second fills slot 1, and the third removes the first before taking slot 0
	 * again.
	 */
	public void setOutputPanel(JPanel panel) {

		if (graphs[counter] != null) {
			frmTrendMiner.remove(graphs[counter]);
			graphs[counter] = null;
		}
		graphs[counter] = panel; 
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		// Cell 1 7 spans 7 columns and 2 rows, covering the two growing rows at the bottom of the
		// layout, so the chart stretches into the space left there.
		frmTrendMiner.getContentPane().add(panel, "cell 1 7 7 2,grow");
		frmTrendMiner.setVisible(true);
		
		counter = (counter + 1) % 2;
	}
	
	/**
	 * Lets the user pick a saved trend file, starting in the working directory; cancelling the
	 * dialog does nothing.
	 */
	private void loadGraphFromFile() {
		
		JFileChooser fc = new JFileChooser(".");
		if (fc.showOpenDialog(frmTrendMiner) == JFileChooser.APPROVE_OPTION) {
			
			Trend trend = TrendParser.extractTrend(
					fc.getSelectedFile().getAbsolutePath());
			
			// The topic ID must contain '#'. The text after it becomes the chart title, and an ID
			// without '#' makes index 1 throw. A file that can't be read or holds no trend leaves the
			// topic null, and nothing is charted.
			if (trend.getTopic() != null)
				setOutputPanel(new TrendChart(trend, trend.getTopic().getID()
						.split("#")[1]).get());
		}
	}
	
	/**
	 * Extracts a trend from the entered URLs with the selected method, charts it and saves it as
	 * the topic ID's text after '#' plus "_trend.owl" in the working directory, and shows a dialog
	 * when writeToFile reports failure.
	 */
	private void computeTrend() {
		String topicUrl = topicUrlField.getText();
		String contextUrl = contextUrlField.getText();
		Topic topic = new Topic(new ConceptsSetParser(topicUrl));
		Context context = new Context(new ConceptsSetParser(contextUrl));
		
		ArrayList<Document> docs = new ArrayList<Document>();
		// Each row is the panel built by the Add button, holding a label, a text field and an x
		// button in that order, so component 1 is the URL field; changing that order breaks this
		// cast.
		for (int i = 0; i < docPanel.getComponentCount(); i++) {
			JPanel panel = (JPanel) docPanel.getComponent(i);
			// Each call appends to docs and re-sorts the whole list, so documents from all URLs
			// end up in one time order.
			DocumentParser.extractDocuments(
					((JTextField) panel.getComponent(1)).getText(), docs);
		}
		
		try {
			Trend trend;
			// The knowledge-based button starts selected and the group allows only one choice, so
			// the text-based path runs only after the user picks it.
			if (rdbtnKnowledgeBased.isSelected())
				trend = TrendFactory.extractTrendKB(topic, context, docs, 86400);
			else
				trend = TrendFactory.extractTrendTB(topic, context, docs, 86400);
			
			
			if (trend != null)
				setOutputPanel(new TrendChart(trend, trend.getTopic().getID()
						.split("#")[1]).get());
			
			if (!trend.writeToFile(trend.getTopic().getID().split("#")[1] + "_trend.owl"))
				JOptionPane.showMessageDialog(frmTrendMiner, "The trend could not be saved.");
		} catch (IOException e) {
		}
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the event dispatch thread, as Swing requires; a failure during
		// construction is only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					TrendMiner window = new TrendMiner();
					window.frmTrendMiner.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public TrendMiner() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmTrendMiner = new JFrame();
		frmTrendMiner.setTitle("Trend Miner");
		frmTrendMiner.setBounds(100, 100, 800, 600);
		frmTrendMiner.setLocationRelativeTo(null);
		frmTrendMiner.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Nine columns and nine rows; only column 1 and the last two rows grow, and the cell
		// strings below refer to these indices.
		frmTrendMiner.getContentPane().setLayout(new MigLayout("", "[][162.00,grow][507.00][507.00][324.00][][16.00][200.00][]", "[][33.00][33.00][][23.00][83.00][][grow][grow]"));
		
		JLabel lblTopicUrl = new JLabel(" URL for Topic ontology: ");
		frmTrendMiner.getContentPane().add(lblTopicUrl, "cell 1 1,alignx leading,aligny center");
		
		topicUrlField = new JTextField();
		frmTrendMiner.getContentPane().add(topicUrlField, "cell 2 1 3 1,growx");
		topicUrlField.setColumns(20);
		
		JLabel lblMethod = new JLabel(" Select trend mining method:");
		frmTrendMiner.getContentPane().add(lblMethod, "cell 7 1");
		
		JLabel lblContextUrl = new JLabel(" URL for Context ontology: ");
		frmTrendMiner.getContentPane().add(lblContextUrl, "cell 1 2,alignx leading,aligny center");
		
		contextUrlField = new JTextField();
		frmTrendMiner.getContentPane().add(contextUrlField, "cell 2 2 3 1,growx");
		contextUrlField.setColumns(20);
		
		// Grouping the two method buttons makes selecting one deselect the other.
		group = new ButtonGroup();
		rdbtnKnowledgeBased = new JRadioButton("Knowledge Based");
		rdbtnKnowledgeBased.setSelected(true);
		// flowx lets both method buttons share cell 7 2, side by side.
		frmTrendMiner.getContentPane().add(rdbtnKnowledgeBased, "flowx,cell 7 2");
		
		rdbtnTextBased = new JRadioButton("Text Based ");
		frmTrendMiner.getContentPane().add(rdbtnTextBased, "cell 7 2");

		group.add(rdbtnTextBased);
		group.add(rdbtnKnowledgeBased);
		
		JSeparator separator = new JSeparator();
		frmTrendMiner.getContentPane().add(separator, "cell 0 3");
		
		JLabel lblUrlsForDocument = new JLabel(" URLs for Document ontologies:");
		frmTrendMiner.getContentPane().add(lblUrlsForDocument, "cell 1 4");
		
		
		JButton btnAdd = new JButton("Add");
		
		frmTrendMiner.getContentPane().add(btnAdd, "cell 2 4,alignx center");
		
		JButton btnOpenTrendFrom = new JButton("Open Trend from file");
		// The icon path is resolved relative to this class's package on the classpath.
		btnOpenTrendFrom.setIcon(new ImageIcon(getClass().getResource("images/file-icon.png")));
		frmTrendMiner.getContentPane().add(btnOpenTrendFrom, "cell 4 4 4 1,alignx trailing");
		btnOpenTrendFrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				loadGraphFromFile();
			}
		});
		
		docPanel = new JPanel();
		docPanel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		// Zero rows and one column: the grid adds a row for each document panel.
		docPanel.setLayout(new GridLayout(0, 1));

		JScrollPane scrollPane = new JScrollPane(docPanel);
		
		frmTrendMiner.getContentPane().add(scrollPane, "cell 1 5 8 1,grow");
		
		// Each click appends one document row; the x button removes exactly its own row because it
		// captures that row's final docElement.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				final JPanel docElement = new JPanel();
				JLabel l = new JLabel("Document URL: ");
				JTextField f = new JTextField(40);
				JButton b = new JButton("x");
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						docPanel.remove(docElement);
						docPanel.repaint();
						frmTrendMiner.setVisible(true);
					}
				});
				
				docElement.add(l);
				docElement.add(f);
				docElement.add(b);
				
				docPanel.add(docElement);
				frmTrendMiner.setVisible(true);
			}
		});
				
		lblOutput = new JLabel("Output:");
		frmTrendMiner.getContentPane().add(lblOutput, "cell 1 6");
		
		JButton btnComputeTrend = new JButton("Compute Trend");
		// Placed in row 4, beside Add and the file button.
		frmTrendMiner.getContentPane().add(btnComputeTrend, "cell 3 4,alignx trailing");
		btnComputeTrend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				computeTrend();				
			}
		});
	}
}

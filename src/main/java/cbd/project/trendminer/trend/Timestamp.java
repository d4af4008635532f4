/*
 * A calendar instant that also carries an amplitude and a document count, both starting at zero;
 * the count is raised once per document and scaleAmplitude divides a summed amplitude by it to
 * keep a mean.
 */
package cbd.project.trendminer.trend;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Timestamp extends GregorianCalendar {
	
	private static final long serialVersionUID = 1L;
	private Float amplitude;
	private Integer numdocs;
	
	public Timestamp(GregorianCalendar calendar) {
		super();
		this.amplitude = new Float(0);
		this.numdocs = new Integer(0);
		this.setTime(calendar.getTime());
	}

	public Float getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(Float amplitude) {
		this.amplitude = amplitude;
	}
	
	public Integer getNumdocs() {
		return numdocs;
	}
	
	public void setNumdocs(Integer numdocs) {
		this.numdocs = numdocs;
	}
	
	public void incNumDocs() {
		numdocs++;
	}
	
	public void scaleAmplitude() {
		amplitude/=numdocs;
	}

	/**
	 * The window is exclusive: instants exactly window milliseconds apart, or a null on either
	 * side, count as different windows.
	 */
	public static boolean isEqualTimeWindow (Calendar t1, Calendar t2, long window) {
		if(t1==null || t2==null) return false;
		if(Math.abs(t1.getTimeInMillis()-t2.getTimeInMillis()) < window) return true;
		return false; 
	}
}

/*
 * Pairs a survey's name with its timing text, both plain strings with getters and setters.
 */
package mobi.melmebex.taxstrategies2013.data;

public class SurveyItems {
	private String Timing;
	private String SurveyName;

	public SurveyItems(String timing, String surveyName) {
		super();
		Timing = timing;
		SurveyName = surveyName;
	}

	public String getTiming() {
		return Timing;
	}

	public void setTiming(String timing) {
		Timing = timing;
	}

	public String getSurveyName() {
		return SurveyName;
	}

	public void setSurveyName(String surveyName) {
		SurveyName = surveyName;
	}
}

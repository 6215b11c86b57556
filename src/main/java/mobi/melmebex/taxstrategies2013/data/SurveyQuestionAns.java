/*
 * Holds one survey question with its id, text, a general flag, answer options, an objective flag
 * and an answer text. It matches PollingQuestionAns except for isGeneral.
 */
package mobi.melmebex.taxstrategies2013.data;

public class SurveyQuestionAns {

	private String question_id;
	private String question;
	private boolean isGeneral;
	private String[] ans_options;
	private boolean isObjective;
	private String ans_text;
	
	public SurveyQuestionAns(String question_id, String question,
			boolean isGeneral, String[] ans_options,boolean isObjective, String ans_text) {
		super();
		this.question_id = question_id;
		this.question = question;
		this.isGeneral = isGeneral;
		// Kept by reference, so later changes to the caller's array show through getAns_options.
		this.ans_options = ans_options;
		this.isObjective = isObjective;
		this.ans_text = ans_text;
	}

	public boolean isObjective() {
		return isObjective;
	}

	public void setObjective(boolean isObjective) {
		this.isObjective = isObjective;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public boolean isGeneral() {
		return isGeneral;
	}

	public void setGeneral(boolean isGeneral) {
		this.isGeneral = isGeneral;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getAns_options() {
		return ans_options;
	}

	public void setAns_options(String[] ans_options) {
		this.ans_options = ans_options;
	}

	public String getAns_text() {
		return ans_text;
	}

	public void setAns_text(String ans_text) {
		this.ans_text = ans_text;
	}
	
	
}

/*
 * Holds one poll question with its id, text, answer options, an objective flag and an answer text,
 * all as plain settable fields.
 */
package mobi.melmebex.taxstrategies2013.data;

public class PollingQuestionAns {

	private String question_id;
	private String question;
	private String[] ans_options;
	private boolean isObjective;
	private String ans_text;
	
	public PollingQuestionAns(String question_id, String question,
			String[] ans_options,boolean isObjective, String ans_text) {
		super();
		this.question_id = question_id;
		this.question = question;
		// The options array is stored by reference, so later changes made by the caller show
		// through here.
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

	/**
	 * Returns the stored array itself, so edits to it change this object.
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

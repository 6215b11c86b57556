package mobi.melmebex.taxstrategies2013.data;

/**
 * One FAQ row: the question and its answer field. The FAQ list fills the
 * answer field with the FAQ's id, which the details screen is opened with.
 */
public class FAQData {

	private String question;
	private String answer;

	public FAQData(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}

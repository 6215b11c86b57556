package mobi.melmebex.taxstrategies2013.data;

/**
 * One news story: the headline (question), the story text (answer), the
 * story's image name and its date.
 */
public class NEWSData {

	private String question;
	private String answer;
	private String image;
	private String date;

	public NEWSData(String question, String answer, String image, String date) {
		this.question = question;
		this.answer = answer;
		this.image = image;
		this.date = date;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getImage() {
		return image;
	}

	public String getDate() {
		return date;
	}
}

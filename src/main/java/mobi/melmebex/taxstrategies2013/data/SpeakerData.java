package mobi.melmebex.taxstrategies2013.data;

/**
 * A speaker (or chair, or moderator) of a session: the speaker id ("-1" when
 * the name comes from free text and no speaker record) and the name shown.
 */
public class SpeakerData {

	private String speakerId;
	private String speakerName;

	public SpeakerData(String speakerId, String speakerName) {
		this.speakerId = speakerId;
		this.speakerName = speakerName;
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public String getSpeakerName() {
		return speakerName;
	}
}

package mobi.melmebex.taxstrategies2013.data;

/**
 * Parameter type of the meeting request task. The task takes what it sends
 * from the meeting screen's own fields, so this holds nothing.
 */
public class MeetingData {
}

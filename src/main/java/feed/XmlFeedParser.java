package feed;

public abstract class XmlFeedParser extends Feed {
}

package feed;

public abstract class DataFeed extends Feed {
}

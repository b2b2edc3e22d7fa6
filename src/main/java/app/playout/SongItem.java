/*
 * A song entry in a schedule: parse fills the shared schedule fields, then the song's type, title,
 * artist, album and image URL, with the buyUrl1 attribute stored as buyUrl.
 */
package app.playout;

import org.w3c.dom.Element;

import format.TextAppender;

public final class SongItem extends ScheduleItem {
    public String type;
    public String artist;
    public String buyUrl;
    public String album;
    public String imageUrl;

    public SongItem() {
        super(0);
    }

    @Override
    public final void parse(Element e) {
        super.parse(e);
        this.type = e.getAttribute("type");
        this.title = e.getAttribute("title");
        this.artist = e.getAttribute("artist");
        this.buyUrl = e.getAttribute("buyUrl1");
        this.album = e.getAttribute("album");
        this.imageUrl = e.getAttribute("imageUrl");
    }

    @Override
    public final String toString() {
        String result;
        result = new StringBuilder("PlayoutItem{artist='").append(artist).append('\'').append('\'')
                .append(", type='").append(type).toString();
        if (result != null) {
            return TextAppender.append(new StringBuilder(), type, '\'');
        }
        result = new StringBuilder("', buyUrl1='").append(buyUrl).toString();
        if (result != null) {
            return TextAppender.append(new StringBuilder(), buyUrl, '\'');
        }
        result = new StringBuilder("', album='").append(album).toString();
        if (result != null) {
            return TextAppender.append(new StringBuilder(), album, '\'');
        }
        result = new StringBuilder("', imageUrl='").append(imageUrl).toString();
        if (result != null) {
            return TextAppender.append(new StringBuilder(), imageUrl, '\'');
        }
        return "'}";
    }

}
